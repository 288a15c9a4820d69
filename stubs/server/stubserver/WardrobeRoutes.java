/*
 * Stand-in for the backend's wardrobe paths (user/v1/...), kept in memory: the items each user saves,
 * their labels, colours and counts, paged lists and searches; and for the weather service's
 * /v3/weather/now.json (served on the TLS port for its host), which answers a temperature per city
 * from stubs/server/weather.txt.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class WardrobeRoutes {
    static final int PAGE_SIZE = 12;
    private static final List<Item> ITEMS = new ArrayList<>();
    private static int nextId = 1;

    /** One stored item; the field names are the JSON names the app reads. */
    static final class Item {
        int id;
        int recordId;
        String openId;
        String imgURL;
        String originalUrl;
        String localUrl;
        String category = "";
        String secondCategory = "";
        List<String> lablesList = new ArrayList<>();
        String color = "";
        String temperature = "";
        String price = "";
        String season = "";
        String box;
        int position = -1;
        String operationTime;
    }

    private WardrobeRoutes() {
    }

    static void register() {
        String v1 = StubServer.API + "user/v1/";
        StubServer.route(v1 + "savewardrobe", r -> save(r.json()));
        StubServer.route(v1 + "savewardrobelist", r -> saveList(r));
        StubServer.route(v1 + "getmywardrobelables", r -> labels(r.json()));
        StubServer.route(v1 + "getmywardrobecolors", r -> colors(r.json()));
        StubServer.route(v1 + "getmywardrobe", r -> list(r.json()));
        StubServer.route(v1 + "getcategorynum", r -> counts(r.json()));
        StubServer.route(v1 + "deletewardrobes", r -> delete(r.json()));
        StubServer.route(v1 + "seachmywardrobe", r -> search(r.json()));
        StubServer.route("/v3/weather/now.json", WardrobeRoutes::weather);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean has(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull();
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        if (has(o, name) && o.get(name).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    private static synchronized Object save(JsonObject body) {
        String openId = str(body, "openId");
        if (openId == null || openId.isEmpty()) {
            return CommonRoutes.result("401", "尚未登录");
        }
        int id = has(body, "id") ? body.get("id").getAsInt() : 0;
        if (id == 0) {
            insert(openId, body);
            return CommonRoutes.result("200", "保存成功");
        }
        Item item = find(id);
        if (item == null || !openId.equals(item.openId)) {
            return CommonRoutes.result("404", "单品不存在");
        }
        // An edit changes only the fields it sends; the picture, box and record stay as stored.
        if (has(body, "category")) {
            item.category = str(body, "category");
        }
        if (has(body, "secondCategory")) {
            item.secondCategory = str(body, "secondCategory");
        }
        if (has(body, "lablesList")) {
            item.lablesList = strings(body, "lablesList");
        }
        if (has(body, "color")) {
            item.color = str(body, "color");
        }
        if (has(body, "temperature")) {
            item.temperature = str(body, "temperature");
        }
        if (has(body, "price")) {
            item.price = str(body, "price");
        }
        return CommonRoutes.result("200", "修改成功");
    }

    private static synchronized Object saveList(StubServer.Request r) {
        JsonArray array = com.google.gson.JsonParser.parseString(r.text()).getAsJsonArray();
        for (JsonElement e : array) {
            String openId = str(e.getAsJsonObject(), "openId");
            if (openId == null || openId.isEmpty()) {
                return CommonRoutes.result("401", "尚未登录");
            }
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            insert(str(o, "openId"), o);
        }
        return CommonRoutes.result("200", "保存成功");
    }

    private static void insert(String openId, JsonObject body) {
        Item item = new Item();
        item.id = nextId++;
        item.openId = openId;
        item.recordId = has(body, "recordId") ? body.get("recordId").getAsInt() : 0;
        item.imgURL = str(body, "imgURL");
        item.originalUrl = str(body, "originalUrl");
        item.localUrl = str(body, "localUrl");
        item.category = orEmpty(str(body, "category"));
        item.secondCategory = orEmpty(str(body, "secondCategory"));
        item.lablesList = strings(body, "lablesList");
        item.color = orEmpty(str(body, "color"));
        item.temperature = orEmpty(str(body, "temperature"));
        item.price = orEmpty(str(body, "price"));
        item.season = orEmpty(str(body, "season"));
        item.box = str(body, "box");
        item.position = has(body, "position") ? body.get("position").getAsInt() : -1;
        item.operationTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ITEMS.add(item);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static Item find(int id) {
        for (Item item : ITEMS) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** The user's items, newest first. */
    private static List<Item> of(String openId) {
        List<Item> out = new ArrayList<>();
        for (Item item : ITEMS) {
            if (item.openId.equals(openId)) {
                out.add(item);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static List<String> colorsOf(Item item) {
        List<String> out = new ArrayList<>();
        for (String c : item.color.split(";")) {
            if (!c.trim().isEmpty()) {
                out.add(c.trim());
            }
        }
        return out;
    }

    private static synchronized Object labels(JsonObject body) {
        int limit = has(body, "pageSize") ? body.get("pageSize").getAsInt() : Integer.MAX_VALUE;
        Set<String> names = new LinkedHashSet<>();
        for (Item item : of(str(body, "openId") + "")) {
            names.addAll(item.lablesList);
        }
        List<Map<String, String>> lables = new ArrayList<>();
        for (String name : names) {
            if (lables.size() < limit) {
                lables.add(Collections.singletonMap("lableName", name));
            }
        }
        Map<String, Object> out = CommonRoutes.result("200", "");
        out.put("lables", lables);
        return out;
    }

    private static synchronized Object colors(JsonObject body) {
        int limit = has(body, "pageSize") ? body.get("pageSize").getAsInt() : Integer.MAX_VALUE;
        Set<String> codes = new LinkedHashSet<>();
        for (Item item : of(str(body, "openId") + "")) {
            codes.addAll(colorsOf(item));
        }
        List<Map<String, String>> colors = new ArrayList<>();
        for (String code : codes) {
            if (colors.size() < limit) {
                colors.add(Collections.singletonMap("colorCode", code));
            }
        }
        Map<String, Object> out = CommonRoutes.result("200", "");
        out.put("colors", colors);
        return out;
    }

    private static synchronized Object list(JsonObject body) {
        String category = orEmpty(str(body, "category"));
        String second = orEmpty(str(body, "secondCategory"));
        String temperature = orEmpty(str(body, "temperature"));
        List<String> colors = new ArrayList<>(Arrays.asList(orEmpty(str(body, "color")).split(";")));
        colors.removeAll(Collections.singleton(""));
        List<String> labels = strings(body, "lablesList");
        List<Item> hits = new ArrayList<>();
        for (Item item : of(str(body, "openId") + "")) {
            boolean ok = (category.isEmpty() || category.equals(item.category))
                    && (second.isEmpty() || second.equals(item.secondCategory))
                    && (temperature.isEmpty() || temperature.equals(item.temperature))
                    && item.lablesList.containsAll(labels)
                    && (colors.isEmpty() || !Collections.disjoint(colors, colorsOf(item)));
            if (ok) {
                hits.add(item);
            }
        }
        return page(hits, body);
    }

    private static synchronized Object search(JsonObject body) {
        String text = orEmpty(str(body, "params")).trim();
        List<Item> hits = new ArrayList<>();
        for (Item item : of(str(body, "openId") + "")) {
            boolean ok = !text.isEmpty() && (item.category.contains(text) || item.secondCategory.contains(text));
            for (String label : item.lablesList) {
                ok |= !text.isEmpty() && label.contains(text);
            }
            if (ok) {
                hits.add(item);
            }
        }
        return page(hits, body);
    }

    /** One page (from 1) of hits with the total and page counts. */
    private static Object page(List<Item> hits, JsonObject body) {
        int page = has(body, "page") ? Math.max(1, body.get("page").getAsInt()) : 1;
        int pages = Math.max(1, (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(hits.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> out = CommonRoutes.result("200", "");
        out.put("wardrobes", new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE))));
        out.put("total", hits.size());
        out.put("curPage", page);
        out.put("totalPag", pages);
        return out;
    }

    private static synchronized Object counts(JsonObject body) {
        Map<String, Map<String, Integer>> byCategory = new LinkedHashMap<>();
        for (Item item : of(str(body, "openId") + "")) {
            if (item.category.isEmpty()) {
                continue;
            }
            Map<String, Integer> seconds = byCategory.computeIfAbsent(item.category, k -> new LinkedHashMap<>());
            seconds.merge(item.secondCategory, 1, Integer::sum);
        }
        List<Map<String, Object>> categorylist = new ArrayList<>();
        for (Map.Entry<String, Map<String, Integer>> c : byCategory.entrySet()) {
            int sum = 0;
            List<Map<String, Object>> secondcategorylist = new ArrayList<>();
            for (Map.Entry<String, Integer> s : c.getValue().entrySet()) {
                sum += s.getValue();
                Map<String, Object> second = new LinkedHashMap<>();
                second.put("name", s.getKey());
                second.put("number", String.valueOf(s.getValue()));
                secondcategorylist.add(second);
            }
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("name", c.getKey());
            category.put("number", String.valueOf(sum));
            category.put("secondcategorylist", secondcategorylist);
            categorylist.add(category);
        }
        Map<String, Object> out = CommonRoutes.result("200", "");
        out.put("categorylist", categorylist);
        return out;
    }

    private static synchronized Object delete(JsonObject body) {
        // Only the asking user's own items are deleted.
        String openId = orEmpty(str(body, "openId"));
        List<Integer> deleted = new ArrayList<>();
        if (has(body, "ids")) {
            for (JsonElement e : body.getAsJsonArray("ids")) {
                Item item = find(e.getAsInt());
                if (item != null && openId.equals(item.openId)) {
                    ITEMS.remove(item);
                    deleted.add(item.id);
                }
            }
        }
        Map<String, Object> out = CommonRoutes.result("200", "删除成功");
        out.put("ids", deleted);
        return out;
    }

    /** The weather service's current reading for ?location=CITY, from the city table. */
    private static Object weather(StubServer.Request r) throws Exception {
        String key = r.query.get("key");
        String city = r.query.get("location");
        // Any key that is not empty is accepted here, whereas the real weather service checks the
        // key itself, so a key it would refuse still gets a reading from this stub.
        if (key == null || key.isEmpty()) {
            return StubServer.Reply.text(403, "application/json", "{\"status\":\"API key is invalid.\",\"status_code\":\"AP010003\"}");
        }
        Properties table = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("stub.weather", "stubs/server/weather.txt")),
                StandardCharsets.UTF_8)) {
            table.load(in);
        }
        String name = city == null ? "" : city.trim().replaceAll("市$", "");
        // A location is found only as a city name in the table, after any trailing 市 is stripped.
        // The real service also resolves other forms of location, such as coordinates, so those
        // forms get 404 here.
        String temperature = table.getProperty(name);
        if (temperature == null) {
            return StubServer.Reply.text(404, "application/json",
                    "{\"status\":\"The location can not be found.\",\"status_code\":\"AP010010\"}");
        }
        // This answer carries only the city name, the sky and the temperature, while the real
        // service's location and now objects carry further fields.
        Map<String, Object> now = new LinkedHashMap<>();
        // The sky is 晴 for every city and every request, whereas the real service reports the
        // current conditions.
        now.put("text", "晴");
        now.put("temperature", temperature.trim());
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("name", name);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("location", location);
        result.put("now", now);
        // The time stamped here is the time of the request, not the time of an observation as in
        // the real service.
        result.put("last_update", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date()));
        return Collections.singletonMap("results", Collections.singletonList(result));
    }
}
