/*
 * Stand-in for the backend's recognition paths (recognize/v1/..., recognizeHis/v1/..., share/v1/...),
 * kept in memory. Garment recognition is what no package here can do, so it is a plain measurement
 * of the upload: the photo is decoded (javax.imageio), the pixels that differ from the photo's border
 * colour are the garments, each shape that a band of background rows or columns sets apart is one item
 * (largest first), boxed, and its main colours are measured; the box's shape picks a category name.
 * Each recognition is stored as a history record of its user (the open id when signed in, else the device),
 * with the image and a thumbnail served back; the history, error-report, local-path and share-reward paths
 * read and change those records.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public final class AiRoutes {
    static final int FIRST_RECOGNITION_COINS = 10;
    static final int SHARE_COINS = 2;
    /** Coins the first-recognition campaign still has to give; at 0 it answers hftips "2". */
    static int campaignCoinsLeft = 10000;

    private static final Object LOCK = new Object();
    private static final List<Record> RECORDS = new ArrayList<>();
    private static final List<Map<String, Object>> REPORTS = new ArrayList<>();
    private static final Map<Integer, byte[]> IMAGES = new LinkedHashMap<>();
    private static final Set<String> FIRST_DONE = new HashSet<>();
    private static final Set<String> DAILY = new HashSet<>();
    private static int nextId = 1;

    /** A history record; the non-transient fields are the JSON the app reads as HistoryBean. */
    static final class Record {
        int id;
        String localUrl;
        String imageUrl;
        String thumbnailUrl;
        String recInfo;
        String recTime;
        transient String openId;
        transient String imei;
        transient String androidId;
        transient long made;
    }

    /** What the measurement found: one item's box in pixels and its count of item pixels. */
    static final class Found {
        int x0;
        int y0;
        int x1;
        int y1;
        int count;
        double fill;
    }

    private AiRoutes() {
    }

    static void register() {
        String api = StubServer.API;
        StubServer.route(api + "recognize/v1/detect", AiRoutes::detect);
        StubServer.route(api + "recognize/v1/cutDetect", AiRoutes::cutDetect);
        StubServer.route(api + "recognize/v1/detectFromHis", AiRoutes::detectFromHis);
        StubServer.route(api + "recognize/v1/reportError", AiRoutes::reportError);
        StubServer.route(api + "recognize/v1/shop", r -> StubServer.Reply.text(200, "text/html; charset=utf-8",
                "<html><body><h3>" + escape(r.param("selectedItem") != null ? r.param("selectedItem") : r.param("item"))
                        + "</h3></body></html>"));
        StubServer.route(api + "recognizeHis/v1/queryRecognizeHis", AiRoutes::history);
        StubServer.route(api + "recognizeHis/v1/selectById", AiRoutes::selectById);
        StubServer.route(api + "recognizeHis/v1/clearRecognizeHis", AiRoutes::clear);
        StubServer.route(api + "recognizeHis/v1/deleteRecognizeHis", AiRoutes::delete);
        StubServer.route(api + "recognizeHis/v1/updateLocalUrl", AiRoutes::updateLocalUrl);
        StubServer.route(api + "share/v1/shareReward", AiRoutes::shareReward);
    }

    /** The number of history records of a user: by open id when given, else by device. */
    public static int countRecords(String openId, String imei, String androidId) {
        synchronized (LOCK) {
            int n = 0;
            for (Record r : RECORDS) {
                if (owns(r, openId, imei, androidId)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** The error reports received so far, each as the JSON body it came with plus its record id. */
    public static List<Map<String, Object>> reports() {
        synchronized (LOCK) {
            return new ArrayList<>(REPORTS);
        }
    }

    private static boolean owns(Record r, String openId, String imei, String androidId) {
        if (!isEmpty(openId)) {
            return openId.equals(r.openId);
        }
        return isEmpty(r.openId) && String.valueOf(imei).equals(r.imei) && String.valueOf(androidId).equals(r.androidId);
    }

    // ---- recognition

    private static Object detect(StubServer.Request req) throws Exception {
        JsonObject body = req.json();
        BufferedImage image = decodeUpload(str(body, "img"));
        if (image == null) {
            return CommonRoutes.error(400, "图片无法识别");
        }
        String openId = str(body, "openId");
        String imei = str(body, "imei");
        String androidId = str(body, "androidId");
        String user = isEmpty(openId) ? "device:" + imei + "/" + androidId : openId;
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Map<String, Object> result = recognise(image, req);
        synchronized (LOCK) {
            Record record = new Record();
            record.id = nextId++;
            record.openId = openId;
            record.imei = imei;
            record.androidId = androidId;
            record.localUrl = str(body, "localUrl");
            record.recTime = day;
            record.made = System.currentTimeMillis();
            IMAGES.put(record.id, jpeg(image));
            IMAGES.put(-record.id, jpeg(scaled(image, 240)));
            StubServer.route(imagePath(record.id, false), r -> image(record.id));
            StubServer.route(imagePath(record.id, true), r -> image(-record.id));
            record.imageUrl = baseUrl(req) + imagePath(record.id, false);
            record.thumbnailUrl = baseUrl(req) + imagePath(record.id, true);
            record.recInfo = StubServer.GSON.toJson(result);
            RECORDS.add(record);

            // Rewards: coins for a signed-in user's first recognition while the campaign lasts,
            // and one lottery chance a day for a photo taken from the lottery page.
            String hftips = "0";
            int hfvalues = 0;
            if (!isEmpty(openId) && FIRST_DONE.add(openId)) {
                if (campaignCoinsLeft >= FIRST_RECOGNITION_COINS) {
                    campaignCoinsLeft -= FIRST_RECOGNITION_COINS;
                    hftips = "1";
                    hfvalues = FIRST_RECOGNITION_COINS;
                } else {
                    hftips = "2";
                }
            }
            int tips = "web".equals(str(body, "from")) && DAILY.add("lottery:" + user + ":" + day) ? 1 : 0;
            Map<String, Object> answer = new LinkedHashMap<>(result);
            answer.put("recordId", record.id);
            answer.put("originalUrl", record.imageUrl);
            answer.put("imgUrl", record.thumbnailUrl);
            answer.put("hftips", hftips);
            answer.put("hfvalues", hfvalues);
            answer.put("tips", tips);
            return answer;
        }
    }

    /** Recognises the part of a stored image inside location "x,y,w,h" (fractions). */
    private static Object cutDetect(StubServer.Request req) throws Exception {
        Integer id = idOfImageUrl(req.param("imgUrl"));
        byte[] bytes;
        synchronized (LOCK) {
            bytes = id == null ? null : IMAGES.get(id);
        }
        String[] parts = req.param("location") == null ? new String[0] : req.param("location").split(",");
        if (bytes == null || parts.length != 4) {
            return CommonRoutes.error(400, "图片不存在");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        int w = image.getWidth();
        int h = image.getHeight();
        int x = clamp(Math.round(Float.parseFloat(parts[0]) * w), 0, w - 1);
        int y = clamp(Math.round(Float.parseFloat(parts[1]) * h), 0, h - 1);
        int cw = clamp(Math.round(Float.parseFloat(parts[2]) * w), 1, w - x);
        int ch = clamp(Math.round(Float.parseFloat(parts[3]) * h), 1, h - y);
        return recognise(image.getSubimage(x, y, cw, ch), req);
    }

    private static Object detectFromHis(StubServer.Request req) {
        JsonObject body = req.json();
        Record r = find(intOf(body, "hisId"), str(body, "openId"), str(body, "imei"), str(body, "androidId"));
        if (r == null) {
            return CommonRoutes.error(400, "记录不存在");
        }
        Map<String, Object> answer = StubServer.GSON.fromJson(r.recInfo, LinkedHashMap.class);
        answer.put("recordId", r.id);
        answer.put("originalUrl", r.imageUrl);
        answer.put("imgUrl", r.thumbnailUrl);
        answer.put("hftips", "0");
        answer.put("hfvalues", 0);
        answer.put("tips", 0);
        return answer;
    }

    /**
     * The measurement: the border's mean colour is the background, pixels far from it are garments, each
     * separate shape one item, largest first. A shape of less than 0.5% of the photo is no item.
     */
    static Map<String, Object> recognise(BufferedImage image, StubServer.Request req) throws Exception {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] bg = borderColour(image);
        boolean[][] fg = new boolean[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                fg[y][x] = distance(image.getRGB(x, y), bg) > 60;
            }
        }
        List<Found> shapes = new ArrayList<>();
        split(fg, 0, 0, w - 1, h - 1, shapes);
        shapes.sort((a, b) -> b.count - a.count);
        List<Map<String, Object>> items = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (Found f : shapes) {
            if (f.count <= 0.005 * w * h) {
                continue;
            }
            int bw = f.x1 - f.x0 + 1;
            int bh = f.y1 - f.y0 + 1;
            f.fill = f.count / (double) (bw * bh);
            Map<String, Object> item = new LinkedHashMap<>();
            String name = categoryOf(bw, bh);
            item.put("item", name);
            item.put("score", String.format(Locale.US, "%.2f", 0.5 + f.fill * 0.45));
            List<String> box = new ArrayList<>();
            box.add(fraction(f.x0, w));
            box.add(fraction(f.y0, h));
            box.add(fraction(bw, w));
            box.add(fraction(bh, h));
            item.put("box", box);
            item.put("logo", "");
            measureColours(image, bg, f, item);
            items.add(item);
            types.add(name);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", items);
        result.put("type", types);
        result.put("url", baseUrl(req) + StubServer.API + "recognize/v1/shop?item="
                + URLEncoder.encode(types.isEmpty() ? "" : types.get(0), "UTF-8"));
        return result;
    }

    /**
     * Boxes the item pixels inside columns x0..x1, rows y0..y1; where a band of empty rows (else columns), at
     * least a 50th of the photo's side, lies between them, each side is split again, so each shape is one part.
     */
    private static void split(boolean[][] fg, int x0, int y0, int x1, int y1, List<Found> parts) {
        Found f = new Found();
        f.x0 = x1;
        f.y0 = y1;
        int[] rows = new int[y1 - y0 + 1];
        int[] cols = new int[x1 - x0 + 1];
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                if (fg[y][x]) {
                    f.count++;
                    rows[y - y0]++;
                    cols[x - x0]++;
                    f.x0 = Math.min(f.x0, x);
                    f.y0 = Math.min(f.y0, y);
                    f.x1 = Math.max(f.x1, x);
                    f.y1 = Math.max(f.y1, y);
                }
            }
        }
        int r = band(rows, Math.max(1, fg.length / 50));
        int c = r < 0 ? band(cols, Math.max(1, fg[0].length / 50)) : -1;
        if (r > 0) {
            split(fg, x0, y0, x1, y0 + r - 1, parts);
            split(fg, x0, y0 + r, x1, y1, parts);
        } else if (c > 0) {
            split(fg, x0, y0, x0 + c - 1, y1, parts);
            split(fg, x0 + c, y0, x1, y1, parts);
        } else if (f.count > 0) {
            parts.add(f);
        }
    }

    /** Where the first run of at least min empty lines between filled lines starts, else -1. */
    private static int band(int[] lines, int min) {
        int run = -lines.length;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] == 0) {
                run++;
            } else if (run >= min) {
                return i - run;
            } else {
                run = 0;
            }
        }
        return -1;
    }

    /** A tall box reads as a dress, a less tall one as trousers, anything else as a top. */
    private static String categoryOf(int bw, int bh) {
        double ratio = bh / (double) bw;
        if (ratio >= 1.6) {
            return "连衣裙";
        }
        if (ratio >= 1.2) {
            return "休闲裤";
        }
        return "T恤";
    }

    private static final String[] NAMES = {"黑色", "白色", "灰色", "红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "粉色", "棕色"};
    private static final int[][] PALETTE = {{0, 0, 0}, {255, 255, 255}, {128, 128, 128}, {220, 20, 30}, {255, 140, 0},
        {255, 220, 0}, {30, 160, 60}, {0, 200, 200}, {30, 80, 220}, {130, 40, 160}, {255, 150, 190}, {140, 80, 30}};

    /** The item's up to three main colours (name, share, mean hex), its texture and its style. */
    private static void measureColours(BufferedImage image, int[] bg, Found f, Map<String, Object> item) {
        long[][] sums = new long[NAMES.length][4];
        double lum = 0;
        double sat = 0;
        double lumSq = 0;
        for (int y = f.y0; y <= f.y1; y++) {
            for (int x = f.x0; x <= f.x1; x++) {
                int rgb = image.getRGB(x, y);
                if (distance(rgb, bg) <= 60) {
                    continue;
                }
                int r = (rgb >> 16) & 255;
                int g = (rgb >> 8) & 255;
                int b = rgb & 255;
                int best = 0;
                for (int i = 1; i < PALETTE.length; i++) {
                    if (distance(rgb, PALETTE[i]) < distance(rgb, PALETTE[best])) {
                        best = i;
                    }
                }
                sums[best][0]++;
                sums[best][1] += r;
                sums[best][2] += g;
                sums[best][3] += b;
                double l = (0.299 * r + 0.587 * g + 0.114 * b) / 255;
                lum += l;
                lumSq += l * l;
                int max = Math.max(r, Math.max(g, b));
                sat += max == 0 ? 0 : (max - Math.min(r, Math.min(g, b))) / (double) max;
            }
        }
        List<String> colors = new ArrayList<>();
        List<String> percent = new ArrayList<>();
        List<String> hex = new ArrayList<>();
        boolean[] used = new boolean[NAMES.length];
        for (int k = 0; k < 3; k++) {
            int best = -1;
            for (int i = 0; i < NAMES.length; i++) {
                if (!used[i] && sums[i][0] > 0 && (best < 0 || sums[i][0] > sums[best][0])) {
                    best = i;
                }
            }
            if (best < 0 || (k > 0 && sums[best][0] < 0.05 * f.count)) {
                break;
            }
            used[best] = true;
            long n = sums[best][0];
            colors.add(NAMES[best]);
            percent.add(String.format(Locale.US, "%.2f", n / (double) f.count));
            hex.add(String.format("#%02X%02X%02X", sums[best][1] / n, sums[best][2] / n, sums[best][3] / n));
        }
        double meanLum = lum / f.count;
        double spread = Math.sqrt(Math.max(0, lumSq / f.count - meanLum * meanLum));
        List<String> textures = new ArrayList<>();
        textures.add(spread > 0.12 || colors.size() > 1 ? "花纹" : "纯色");
        List<String> labels = new ArrayList<>();
        labels.add(sat / f.count > 0.5 ? "活力" : meanLum < 0.35 ? "沉稳" : "简约");
        item.put("textures", textures);
        item.put("colors", colors);
        item.put("colorpercent", percent);
        item.put("colorshex", hex);
        item.put("labels", labels);
    }

    private static int[] borderColour(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        long r = 0;
        long g = 0;
        long b = 0;
        long n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[] {0, h - 1}) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 255;
                g += (rgb >> 8) & 255;
                b += rgb & 255;
                n++;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x : new int[] {0, w - 1}) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 255;
                g += (rgb >> 8) & 255;
                b += rgb & 255;
                n++;
            }
        }
        return new int[] {(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    private static double distance(int rgb, int[] c) {
        int dr = ((rgb >> 16) & 255) - c[0];
        int dg = ((rgb >> 8) & 255) - c[1];
        int db = (rgb & 255) - c[2];
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /** Undoes the app's encoding: Base64, gunzip, then Base64 with line breaks; null if no image. */
    static BufferedImage decodeUpload(String img) {
        if (isEmpty(img)) {
            return null;
        }
        try {
            byte[] zipped = Base64.getMimeDecoder().decode(img);
            byte[] text;
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
                text = StubServer.readAll(in);
            }
            byte[] photo = Base64.getMimeDecoder().decode(new String(text, StandardCharsets.UTF_8));
            return ImageIO.read(new ByteArrayInputStream(photo));
        } catch (Exception e) {
            return null;
        }
    }

    private static BufferedImage scaled(BufferedImage image, int max) {
        double s = Math.min(1.0, max / (double) Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * s));
        int h = Math.max(1, (int) Math.round(image.getHeight() * s));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    private static byte[] jpeg(BufferedImage image) throws Exception {
        BufferedImage rgb = image;
        if (image.getType() != BufferedImage.TYPE_INT_RGB) {
            rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", out);
        return out.toByteArray();
    }

    private static Object image(int key) {
        synchronized (LOCK) {
            byte[] bytes = IMAGES.get(key);
            return bytes == null ? StubServer.Reply.text(404, "text/plain", "gone")
                    : new StubServer.Reply(200, "image/jpeg", bytes);
        }
    }

    private static String imagePath(int id, boolean thumbnail) {
        return StubServer.API + "recognize/v1/image/" + id + (thumbnail ? "_thumb" : "") + ".jpg";
    }

    private static Integer idOfImageUrl(String url) {
        if (url == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("recognize/v1/image/(\\d+)(_thumb)?\\.jpg").matcher(url);
        return m.find() ? (m.group(2) == null ? 1 : -1) * Integer.parseInt(m.group(1)) : null;
    }

    // ---- history

    private static Object history(StubServer.Request req) {
        int skip = Math.max(0, parseInt(req.param("skip"), 0));
        int limit = Math.max(0, parseInt(req.param("limit"), 20));
        List<Record> out = new ArrayList<>();
        synchronized (LOCK) {
            for (int i = RECORDS.size() - 1; i >= 0; i--) {
                Record r = RECORDS.get(i);
                if (owns(r, req.param("openId"), req.param("imei"), req.param("androidId"))) {
                    out.add(r);
                }
            }
        }
        return out.subList(Math.min(skip, out.size()), Math.min(skip + limit, out.size()));
    }

    private static Object selectById(StubServer.Request req) {
        JsonObject body = req.json();
        Record r = find(intOf(body, "id"), str(body, "openId"), str(body, "imei"), str(body, "androidId"));
        if (r == null) {
            return CommonRoutes.error(400, "记录不存在");
        }
        Map<String, Object> answer = CommonRoutes.result("200", "success");
        answer.put("RecognizeHisEntry", r);
        return answer;
    }

    private static Object clear(StubServer.Request req) {
        int n = 0;
        synchronized (LOCK) {
            for (int i = RECORDS.size() - 1; i >= 0; i--) {
                if (owns(RECORDS.get(i), req.param("openId"), req.param("imei"), req.param("androidId"))) {
                    forget(RECORDS.remove(i));
                    n++;
                }
            }
        }
        Map<String, Object> answer = CommonRoutes.result("200", "success");
        answer.put("count", n);
        return answer;
    }

    /** Deletes the listed records of this device (no open id comes with this request). */
    private static Object delete(StubServer.Request req) {
        Set<Integer> ids = new HashSet<>();
        for (String s : String.valueOf(req.param("ids")).split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(parseInt(s.trim(), -1));
            }
        }
        int n = 0;
        synchronized (LOCK) {
            for (int i = RECORDS.size() - 1; i >= 0; i--) {
                Record r = RECORDS.get(i);
                if (ids.contains(r.id) && String.valueOf(req.param("imei")).equals(r.imei)
                        && String.valueOf(req.param("androidId")).equals(r.androidId)) {
                    forget(RECORDS.remove(i));
                    n++;
                }
            }
        }
        Map<String, Object> answer = CommonRoutes.result("200", "success");
        answer.put("count", n);
        return answer;
    }

    private static Object updateLocalUrl(StubServer.Request req) {
        JsonObject body = req.json();
        String localUrl = str(body, "localUrl");
        Record r = find(intOf(body, "id"), str(body, "openId"), str(body, "imei"), str(body, "androidId"));
        if (r == null || isEmpty(localUrl)) {
            return CommonRoutes.error(400, "记录不存在");
        }
        synchronized (LOCK) {
            r.localUrl = localUrl;
        }
        return CommonRoutes.result("200", "success");
    }

    private static Record find(int id, String openId, String imei, String androidId) {
        synchronized (LOCK) {
            for (Record r : RECORDS) {
                if (r.id == id && owns(r, openId, imei, androidId)) {
                    return r;
                }
            }
            return null;
        }
    }

    private static void forget(Record r) {
        IMAGES.remove(r.id);
        IMAGES.remove(-r.id);
    }

    // ---- error reports and the share reward

    /** Stores a correction; an empty correction is refused. The report joins the record of its image. */
    private static Object reportError(StubServer.Request req) {
        JsonObject body = req.json();
        JsonElement correct = body.get("correctInfo");
        String type = correct != null && correct.isJsonObject() ? str(correct.getAsJsonObject(), "type") : null;
        if (isEmpty(type)) {
            return CommonRoutes.error(400, "纠错信息不能为空");
        }
        Map<String, Object> report = StubServer.GSON.fromJson(body, LinkedHashMap.class);
        Integer imageId = idOfImageUrl(str(body, "imgUrl"));
        report.put("recordId", imageId == null ? 0 : Math.abs(imageId));
        synchronized (LOCK) {
            REPORTS.add(report);
        }
        return CommonRoutes.result("200", "success");
    }

    /** Two coins for a signed-in user's first share of the day; the share is recorded either way. */
    private static Object shareReward(StubServer.Request req) {
        JsonObject body = req.json();
        String openId = str(body, "openId");
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        boolean granted;
        synchronized (LOCK) {
            granted = !isEmpty(openId) && DAILY.add("share:" + openId + ":" + day);
        }
        Map<String, Object> answer = CommonRoutes.result("200", "success");
        answer.put("hfvalues", granted ? SHARE_COINS : 0);
        return answer;
    }

    // ---- helpers

    private static String baseUrl(StubServer.Request req) {
        List<String> host = req.headers.get("Host");
        return "http://" + (host == null || host.isEmpty() ? "app-backend.example" : host.get(0));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String name) {
        return parseInt(str(o, name), -1);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String fraction(int part, int whole) {
        return String.format(Locale.US, "%.4f", part / (double) whole);
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
