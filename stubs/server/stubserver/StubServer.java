/*
 * Stand-in for the app's backend: a small in-memory HTTP server on this machine.
 * It is no part of the app. The app reaches it through settings only: stubs/hosts maps the backend's host names
 * to 127.0.0.1 (-Djdk.net.hosts.file: the copy that aapt.sh writes into the build directory), the release host is
 * served on port 80, the debug build's on 8081, and the
 * https hosts (weather, image search, the web pages, donation) on 443 with the one certificate in stubs/server/stub.jks naming
 * them all, which the JVM trusts through -Djavax.net.ssl.trustStore=stubs/server/truststore.jks.
 * Each area registers its paths from its own *Routes class; start() runs once per JVM.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The backend's path prefix: MainHttpPresenter's hosts end in /camera/. */
    public static final String API = "/camera/";

    /** Answers one request: a returned byte[] or Reply is sent as it is, anything else as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(int status, String contentType, String body) {
            return new Reply(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange ex, byte[] body) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            headers = ex.getRequestHeaders();
            this.body = body;
            parseForm(ex.getRequestURI().getRawQuery(), query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text(), query);
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (an empty one for an empty body). */
        public JsonObject json() {
            String t = text().trim();
            return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(text(), type);
        }

        /** A query or form parameter, else a top-level field of a JSON body, else null. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            String type = headers.containsKey("Content-type") ? headers.get("Content-type").get(0) : "";
            if (type.contains("json") || text().trim().startsWith("{")) {
                JsonElement e = json().get(name);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return null;
        }
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final List<Object> SERVERS = new ArrayList<>();
    private static boolean started;

    private StubServer() {
    }

    /** Registers a handler for an exact path, e.g. API + "user/loginuser" or "/v3/weather/now.json". */
    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** Starts the server once per JVM and registers every area's paths. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            registerAll();
            // the loopback address that the hosts file in use gives the backend's name
            String address = java.net.InetAddress.getByName("app-backend.example").getHostAddress();
            for (int port : new int[] {Integer.getInteger("stub.port", 80), Integer.getInteger("stub.debugPort", 8081)}) {
                HttpServer s = HttpServer.create(new InetSocketAddress(address, port), 0);
                serve(s);
            }
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(address, Integer.getInteger("stub.tlsPort", 443)), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(tls);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Registers the paths of each *Routes class. */
    private static void registerAll() {
        CommonRoutes.register();
        CareRoutes.register();
        ShopRoutes.register();
        MessageRoutes.register();
        WardrobeRoutes.register();
        AiRoutes.register();
        UserRoutes.register();
    }

    private static void serve(HttpServer s) {
        s.createContext("/", StubServer::exchange);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        SERVERS.add(s);
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server/stub.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void exchange(HttpExchange ex) {
        try {
            Request request = new Request(ex, readAll(ex.getRequestBody()));
            Handler handler = ROUTES.get(request.path);
            Reply reply;
            if (handler == null) {
                reply = Reply.text(404, "text/plain", "no such path: " + request.path);
            } else {
                Object out = handler.handle(request);
                if (out instanceof Reply) {
                    reply = (Reply) out;
                } else if (out instanceof byte[]) {
                    reply = new Reply(200, "application/octet-stream", (byte[]) out);
                } else {
                    reply = Reply.text(200, "application/json; charset=utf-8", GSON.toJson(out));
                }
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } catch (Exception e) {
            try {
                byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, msg.length);
                ex.getResponseBody().write(msg);
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
