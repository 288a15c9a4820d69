/*
 * Stand-in for the backend's account, update, config and analytics paths:
 * user/loginuser keeps one record per openId (with the device's push token), version/update compares the
 * client's version with the published one and serves its package, v1/init hands out the running banner
 * campaigns and the boot screen (their images drawn and served here), behavior/v1/userbehavior stores the
 * uploaded events.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class CommonRoutes {
    private static final long DAY = 24L * 3600 * 1000;

    /** A user as user/loginuser stores it; the user routes read and extend it by openId. */
    public static final class User {
        public int ypId;
        public String ypRegistTime;
        public String openId;
        public String uid;
        public String displayName;
        public String photoUrl;
        public String accessToken;
        public String deviceId;
        public String imei;
        public String androidId;
        public String channel;
    }

    /** The published build. */
    public static final class Release {
        public final int versionCode;
        public final String versionName;
        public final String desc;

        Release(int versionCode, String versionName, String desc) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.desc = desc;
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final List<JsonObject> EVENTS = new ArrayList<>();
    /** Running banner campaigns and the boot screen, as v1/init hands them out. */
    private static final List<Map<String, Object>> BANNERS = new ArrayList<>();
    private static final Map<String, Object> BOOT_SCREEN = new LinkedHashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static volatile Release release = new Release(2, "1.1", "1. 衣橱支持按季节筛选\n2. 识别更快\n3. 修复已知问题");

    private CommonRoutes() {
    }

    static void register() {
        long now = System.currentTimeMillis();
        banner(1, "/app/summer-outfit.html", now + 30 * DAY, new Color(0xF57C00));
        BOOT_SCREEN.put("version", 1);
        BOOT_SCREEN.put("imgurl", image("launch_v1.jpg", 540, 825, new Color(0x1565C0)));
        BOOT_SCREEN.put("timeout", 3);

        StubServer.route(StubServer.API + "user/loginuser", req -> {
            User in = req.json(User.class);
            if (in == null || in.openId == null || in.openId.isEmpty()) {
                return result("500", "缺少账号信息");
            }
            User user;
            synchronized (USERS) {
                user = USERS.get(in.openId);
                if (user == null) {
                    in.ypId = USERS.size() + 1;
                    in.ypRegistTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                    user = in;
                    USERS.put(in.openId, user);
                } else {
                    user.uid = in.uid;
                    user.displayName = in.displayName;
                    user.photoUrl = in.photoUrl;
                    user.accessToken = in.accessToken;
                    user.deviceId = in.deviceId;
                    user.imei = in.imei;
                    user.androidId = in.androidId;
                    user.channel = in.channel;
                }
            }
            Map<String, Object> out = result("200", "登录成功");
            out.put("ypId", user.ypId);
            out.put("ypRegistTime", user.ypRegistTime);
            return out;
        });

        StubServer.route(StubServer.API + "version/update", req -> {
            JsonObject body = req.json();
            if (!body.has("versionCode")) {
                return error(400, "缺少versionCode");
            }
            Release r = release;
            boolean need = body.get("versionCode").getAsInt() < r.versionCode;
            Map<String, Object> out = result("200", "ok");
            out.put("needUpdate", need);
            out.put("updateUrl", need ? base(req) + "version/download?v=" + r.versionCode : "");
            out.put("desc", need ? r.desc : "");
            return out;
        });
        StubServer.route(StubServer.API + "version/download", req -> {
            Release r = release;
            if (!String.valueOf(r.versionCode).equals(req.query.get("v"))) {
                return StubServer.Reply.text(404, "text/plain", "no such version");
            }
            // The reply carries Android's package content type, but packageOf returns a zip with
            // only a properties file and a notes file. It has no manifest and no code, so
            // Android's package installer cannot install it as it would a real build; only a
            // reader of the zip entries gets the version and notes out of it.
            return new StubServer.Reply(200, "application/vnd.android.package-archive", packageOf(r));
        });

        StubServer.route(StubServer.API + "v1/init", req -> {
            String openId = req.param("openId");
            if (openId == null || openId.isEmpty()) {
                return error(400, "缺少openId");
            }
            long time = System.currentTimeMillis();
            List<Map<String, Object>> running = new ArrayList<>();
            synchronized (BANNERS) {
                for (Map<String, Object> b : BANNERS) {
                    if ((Long) b.get("endTime") > time) {
                        Map<String, Object> one = new LinkedHashMap<>(b);
                        one.put("currentTime", time);
                        one.put("imageUrl", base(req) + b.get("imageUrl"));
                        running.add(one);
                    }
                }
            }
            Map<String, Object> out = result("200", "ok");
            if (!running.isEmpty()) {
                out.put("banner", running.get(0));
            }
            if (running.size() > 1) {
                out.put("bannerList", running);
            }
            synchronized (BOOT_SCREEN) {
                if (!BOOT_SCREEN.isEmpty()) {
                    Map<String, Object> boot = new LinkedHashMap<>(BOOT_SCREEN);
                    boot.put("imgurl", base(req) + boot.get("imgurl"));
                    out.put("bootScreen", boot);
                }
            }
            return out;
        });
        StubServer.route(StubServer.API + "static/image", req -> {
            byte[] img = IMAGES.get(String.valueOf(req.query.get("name")));
            return img == null ? StubServer.Reply.text(404, "text/plain", "no such image")
                    : new StubServer.Reply(200, "image/jpeg", img);
        });

        StubServer.route(StubServer.API + "behavior/v1/userbehavior", req -> {
            JsonElement body = JsonParser.parseString(req.text().isEmpty() ? "null" : req.text());
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
                return error(400, "没有事件");
            }
            JsonArray list = body.getAsJsonArray();
            for (JsonElement e : list) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("eventType") || !e.getAsJsonObject().has("eventTime")) {
                    return error(400, "事件缺少类型或时间");
                }
            }
            synchronized (EVENTS) {
                for (JsonElement e : list) {
                    EVENTS.add(e.getAsJsonObject());
                }
            }
            return result("200", "上传成功");
        });
    }

    /** The user stored under openId, or null. */
    public static User user(String openId) {
        return openId == null ? null : USERS.get(openId);
    }

    /** The user whose Yipai id (which the user routes take as the invite code) is ypId, or null. */
    public static User userByYpId(int ypId) {
        for (User u : USERS.values()) {
            if (u.ypId == ypId) {
                return u;
            }
        }
        return null;
    }

    /** The events uploaded so far, oldest first. */
    public static List<JsonObject> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** Publishes a build: clients below versionCode are offered it. */
    public static void publish(int versionCode, String versionName, String desc) {
        release = new Release(versionCode, versionName, desc);
    }

    static Map<String, Object> result(String code, String desc) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("resultCode", code);
        out.put("resultDesc", desc);
        return out;
    }

    static StubServer.Reply error(int status, String desc) {
        return StubServer.Reply.text(status, "application/json; charset=utf-8",
                StubServer.GSON.toJson(result(String.valueOf(status), desc)));
    }

    /** The scheme, host and port the client used, with the API prefix. */
    static String base(StubServer.Request req) {
        List<String> host = req.headers.get("Host");
        return "http://" + (host == null || host.isEmpty() ? "app-backend.example" : host.get(0)) + StubServer.API;
    }

    private static void banner(int version, String activityUrl, long endTime, Color color) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("version", version);
        b.put("imageUrl", image("banner_v" + version + ".jpg", 1080, 360, color));
        b.put("activityUrl", MessageRoutes.WEB_HOST.replaceFirst("^http:", "https:") + activityUrl);
        b.put("showType", 1);
        b.put("endTime", endTime);
        BANNERS.add(b);
    }

    /** Draws a solid JPEG and returns its path below the API prefix. */
    private static String image(String name, int w, int h, Color color) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        IMAGES.put(name, out.toByteArray());
        return "static/image?name=" + name;
    }

    /** The package of a release: a zip naming its version and notes. */
    private static byte[] packageOf(Release r) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/version.properties"));
            zip.write(("versionCode=" + r.versionCode + "\nversionName=" + r.versionName + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/notes.txt"));
            zip.write(r.desc.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
