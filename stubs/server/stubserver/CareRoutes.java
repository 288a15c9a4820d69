/*
 * Stub server path of the care shops: CareApi's care/v1/nearbyshops answers the
 * shops of care_shops.json beside this package that lie within RADIUS_M of the given place, nearest
 * first, each with its distance in metres and a picture.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class CareRoutes {
    static final double RADIUS_M = 30000;
    private static JsonArray shops;

    private CareRoutes() {
    }

    static void register() {
        StubServer.route(StubServer.API + "care/v1/nearbyshops", req -> {
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(req.param("latitude"));
                lng = Double.parseDouble(req.param("longitude"));
            } catch (RuntimeException e) {
                return StubServer.Reply.text(400, "application/json; charset=utf-8", "{\"resultDesc\":\"latitude and longitude required\"}");
            }
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement e : shops()) {
                JsonObject shop = e.getAsJsonObject().deepCopy();
                long d = Math.round(distance(lat, lng, shop.get("latitude").getAsDouble(), shop.get("longitude").getAsDouble()));
                if (d <= RADIUS_M) {
                    shop.addProperty("distance", d);
                    shop.addProperty("frontimg", ShopRoutes.IMG + shop.remove("color").getAsString());
                    near.add(shop);
                }
            }
            near.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
            return near;
        });
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static synchronized JsonArray shops() {
        if (shops == null) {
            try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/care_shops.json"), StandardCharsets.UTF_8)) {
                shops = JsonParser.parseReader(in).getAsJsonArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return shops;
    }
}
