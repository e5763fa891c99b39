package remoto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, not the project's code: a small working replacement of the reverse geocoding server
 * that remoto.library's ApiGeocode calls. The run adds addresses at points; a point is answered
 * with the nearest address within about a kilometre, else with the status ZERO_RESULTS.
 */
public class GeocodeServer extends StubServer {

    private static final double RANGE_DEGREES = 0.01;
    private final List<double[]> points = new ArrayList<>();
    private final List<String> addresses = new ArrayList<>();

    public synchronized GeocodeServer add(double lat, double lng, String address) {
        points.add(new double[] {lat, lng});
        addresses.add(address);
        return this;
    }

    @Override
    protected synchronized Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body) {
        // No key parameter is checked here, whereas Google's Geocoding API requires one.
        if (!path.equals("/maps/api/geocode/json") || query.get("latlng") == null) {
            return reply(404, error("No such call"));
        }
        String[] latLng = query.get("latlng").split(",");
        double lat = Double.parseDouble(latLng[0]);
        double lng = Double.parseDouble(latLng[1]);
        int nearest = -1;
        double best = RANGE_DEGREES;
        for (int i = 0; i < points.size(); i++) {
            double distance = Math.hypot(points.get(i)[0] - lat, points.get(i)[1] - lng);
            if (distance <= best) {
                best = distance;
                nearest = i;
            }
        }
        JsonArray results = new JsonArray();
        if (nearest >= 0) {
            JsonObject result = new JsonObject();
            // A result carries only formatted_address here; Google's results also carry
            // address_components, geometry, place_id and types, and may list several matches.
            result.addProperty("formatted_address", addresses.get(nearest));
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", nearest >= 0 ? "OK" : "ZERO_RESULTS");
        answer.add("results", results);
        return answer;
    }
}
