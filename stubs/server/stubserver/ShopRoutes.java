/*
 * Stub server paths of shopping by image: JD's image search (/ai/cv/snapshop on
 * https://snapshop.jd.com, multipart token + imgUrl or imgBase64), the Pailitao stand-in's search and
 * item pages and JD's item page on http://shop-sdk.example, and the solid product pictures.
 * Products come from shop_products.json beside this package. No image recognition is at hand, so a
 * search measures the picture's main colour from its pixels and returns the products whose colour is
 * nearest to it, nearest first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class ShopRoutes {
    static final String HOST = "http://shop-sdk.example";
    static final String IMG = HOST + "/shop/v1/img?c=";
    private static final int JD_MAX = 10;
    private static JsonObject store;

    private ShopRoutes() {
    }

    static void register() {
        StubServer.route("/ai/cv/snapshop", ShopRoutes::jdSearch);
        StubServer.route("/pailitao/v1/search", req -> {
            int[] rgb = mainColour(req.body);
            if (rgb == null) {
                return json(400, "{\"message\":\"image unreadable\"}");
            }
            String n = req.query.get("n");
            List<Map<String, Object>> auctions = new ArrayList<>();
            for (JsonObject p : nearest("taobao", rgb, n == null ? 60 : Integer.parseInt(n))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("itemId", p.get("id").getAsString());
                item.put("title", p.get("title").getAsString());
                item.put("price", p.get("price").getAsString());
                item.put("thumbnail", IMG + p.get("color").getAsString());
                auctions.add(Collections.singletonMap("auctionItem", item));
            }
            return Collections.singletonMap("auctions", auctions);
        });
        StubServer.route("/pailitao/v1/item", req -> itemPage("taobao", req.query.get("id")));
        StubServer.route("/jd/v1/item", req -> itemPage("jd", req.query.get("sku")));
        StubServer.route("/shop/v1/img", req -> {
            String c = req.query.get("c");
            if (c == null || !c.matches("[0-9a-fA-F]{6}")) {
                return json(400, "{\"message\":\"colour c=RRGGBB required\"}");
            }
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Integer.parseInt(c, 16)));
            g.fillRect(0, 0, 120, 120);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new StubServer.Reply(200, "image/png", out.toByteArray());
        });
    }

    /** JD's answer: status "0" and dataValue {rectangle (the whole picture), sims}, else an error status. */
    private static Object jdSearch(StubServer.Request req) throws Exception {
        Map<String, String> form = multipart(req);
        // Any token that is not empty is accepted here, whereas JD's service checks that the token
        // is valid, so a request that JD would refuse for a bad token still gets results from this
        // stub.
        if (form.get("token") == null || form.get("token").isEmpty()) {
            return json(401, "{\"status\":\"1001\",\"message\":\"token required\"}");
        }
        byte[] image;
        if (form.get("imgBase64") != null) {
            image = Base64.getDecoder().decode(form.get("imgBase64"));
        } else if (form.get("imgUrl") != null) {
            image = fetch(form.get("imgUrl"));
        } else {
            return json(400, "{\"status\":\"1002\",\"message\":\"imgUrl or imgBase64 required\"}");
        }
        BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        int[] rgb = mainColour(picture);
        if (rgb == null) {
            return json(400, "{\"status\":\"1003\",\"message\":\"image unreadable\"}");
        }
        List<Map<String, Object>> sims = new ArrayList<>();
        for (JsonObject p : nearest("jd", rgb, JD_MAX)) {
            Map<String, Object> sim = new LinkedHashMap<>();
            sim.put("skuId", p.get("id").getAsString());
            sim.put("skuName", p.get("title").getAsString());
            sim.put("skuPrice", p.get("price").getAsString());
            sim.put("imageUrl", IMG + p.get("color").getAsString());
            sims.add(sim);
        }
        Map<String, Object> dataValue = new LinkedHashMap<>();
        Map<String, Integer> rectangle = new LinkedHashMap<>();
        rectangle.put("x", 0);
        rectangle.put("y", 0);
        rectangle.put("w", picture.getWidth());
        rectangle.put("h", picture.getHeight());
        dataValue.put("rectangle", rectangle);
        dataValue.put("sims", sims);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", "0");
        result.put("message", "success");
        result.put("dataValue", dataValue);
        return result;
    }

    private static Object itemPage(String source, String id) {
        for (JsonElement e : products(source)) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(id)) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + p.get("title").getAsString() + "</title></head><body>"
                        + "<img src=\"" + IMG + p.get("color").getAsString() + "\"><h1>" + p.get("title").getAsString()
                        + "</h1><p>￥" + p.get("price").getAsString() + "</p></body></html>";
                return StubServer.Reply.text(200, "text/html; charset=utf-8", html);
            }
        }
        return StubServer.Reply.text(404, "text/plain", "no such item: " + id);
    }

    private static synchronized JsonArray products(String source) {
        if (store == null) {
            try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/shop_products.json"), StandardCharsets.UTF_8)) {
                store = JsonParser.parseReader(in).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return store.getAsJsonArray(source);
    }

    /** The products of one source ordered by how near their colour is to rgb, at most max. */
    private static List<JsonObject> nearest(String source, int[] rgb, int max) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : products(source)) {
            list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> Integer.compare(distance(a, rgb), distance(b, rgb)));
        return list.subList(0, Math.min(Math.max(max, 0), list.size()));
    }

    private static int distance(JsonObject product, int[] rgb) {
        int c = Integer.parseInt(product.get("color").getAsString(), 16);
        int dr = (c >> 16 & 0xff) - rgb[0], dg = (c >> 8 & 0xff) - rgb[1], db = (c & 0xff) - rgb[2];
        return dr * dr + dg * dg + db * db;
    }

    static int[] mainColour(byte[] image) throws java.io.IOException {
        return image == null || image.length == 0 ? null : mainColour(ImageIO.read(new ByteArrayInputStream(image)));
    }

    /** The mean of the pixels in the most frequent colour bin (3 bits a channel), or null without a picture. */
    static int[] mainColour(BufferedImage img) {
        if (img == null) {
            return null;
        }
        int step = Math.max(1, (int) Math.sqrt((double) img.getWidth() * img.getHeight() / 40000));
        Map<Integer, long[]> bins = new HashMap<>();
        long[] best = null;
        for (int y = 0; y < img.getHeight(); y += step) {
            for (int x = 0; x < img.getWidth(); x += step) {
                int p = img.getRGB(x, y);
                int r = p >> 16 & 0xff, g = p >> 8 & 0xff, b = p & 0xff;
                long[] bin = bins.computeIfAbsent((r >> 5) << 6 | (g >> 5) << 3 | b >> 5, k -> new long[4]);
                bin[0] += r;
                bin[1] += g;
                bin[2] += b;
                bin[3]++;
                if (best == null || bin[3] > best[3]) {
                    best = bin;
                }
            }
        }
        return new int[] {(int) (best[0] / best[3]), (int) (best[1] / best[3]), (int) (best[2] / best[3])};
    }

    private static byte[] fetch(String url) {
        try {
            URLConnection c = new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                return StubServer.readAll(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The text fields of a multipart/form-data body. */
    private static Map<String, String> multipart(StubServer.Request req) {
        Map<String, String> form = new HashMap<>();
        String type = req.headers.containsKey("Content-type") ? req.headers.get("Content-type").get(0) : "";
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return form;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        for (String part : new String(req.body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = new String(part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return form;
    }

    private static StubServer.Reply json(int status, String body) {
        return StubServer.Reply.text(status, "application/json; charset=utf-8", body);
    }
}
