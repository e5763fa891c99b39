package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the dealer backend's stock: the cars ({@code stock/new/cars.json},
 * {@code stock/used/cars.json}) and accessories ({@code accessories/all.json}) of the data folder,
 * each a list under "result" whose items carry the fields the search form sends ("brandId",
 * "modelId", "dealerId", "regionId", "modifId", "transId", "categoryId", "availability") and
 * "year", "price", "mileage", are served filtered by the form's fields, and each accessory by its id.
 * The accessory requests sent are kept as pending with a new id and the dealer's name, served by
 * their id, cancelled by their id and listed in the user's history ({@code users/me/requests},
 * {@link DealerServer#history}), beside the bookings of {@link ServiceDesk}.
 */
public class StockDesk {
    private static final String[] SAME = {"brandId", "modelId", "dealerId", "regionId", "modifId", "transId",
            "categoryId", "availability"};
    private static final String[] RANGES = {"Year", "Price", "Mileage"};

    private final DealerServer server;
    private final JsonArray requests = new JsonArray();

    public StockDesk(DealerServer server, File data) throws IOException {
        this.server = server;
        for (String type : new String[] {"new", "used"}) {
            JsonArray cars = DealerServer.read(data, "stock/" + type + "/cars").getAsJsonArray("result");
            server.handle("GET stock/" + type, r -> search(cars, r.query));
        }
        JsonArray accessories = DealerServer.read(data, "accessories/all").getAsJsonArray("result");
        server.handle("GET accessories", r -> search(accessories, r.query));
        for (JsonElement accessory : accessories) {
            server.handle("GET accessories/" + accessory.getAsJsonObject().get("id").getAsString(), r -> accessory.toString());
        }
        server.handle("POST requests/accessories", r -> keep(accessories, r.body));
        server.history(this::history);
    }

    /** The accessory requests kept, in the order sent. */
    public synchronized JsonArray requests() {
        return requests;
    }

    private static String search(JsonArray items, Map<String, String> query) {
        JsonArray found = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (matches(item, query)) {
                found.add(item);
            }
        }
        return DealerServer.result(found);
    }

    private static boolean matches(JsonObject item, Map<String, String> query) {
        for (String field : SAME) {
            if (query.containsKey(field) && (!item.has(field) || !item.get(field).getAsString().equals(query.get(field)))) {
                return false;
            }
        }
        String name = query.get("modelName");
        if (name != null && !item.get("name").getAsString().toLowerCase().contains(name.toLowerCase())) {
            return false;
        }
        for (String range : RANGES) {
            String field = range.toLowerCase();
            double value = item.has(field) ? item.get(field).getAsDouble() : 0;
            if (query.containsKey("start" + range) && value < Double.parseDouble(query.get("start" + range))
                    || query.containsKey("end" + range) && value > Double.parseDouble(query.get("end" + range))) {
                return false;
            }
        }
        return true;
    }

    private synchronized String keep(JsonArray accessories, String body) {
        JsonObject request = new JsonParser().parse(body).getAsJsonObject();
        String id = "A" + (requests.size() + 1);
        request.addProperty("id", id);
        request.addProperty("status", 0);
        request.addProperty("created", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        for (JsonElement accessory : accessories) {
            if (accessory.getAsJsonObject().get("id").equals(request.get("accessoryId"))) {
                for (JsonElement dealer : accessory.getAsJsonObject().getAsJsonArray("dealers")) {
                    if (dealer.getAsJsonObject().get("id").equals(request.get("dealerId"))) {
                        request.add("dealerName", dealer.getAsJsonObject().get("name"));
                    }
                }
            }
        }
        requests.add(request);
        server.handle("GET requests/accessories/" + id, r -> request.toString());
        server.handle("DELETE requests/accessories/" + id, r -> cancel(request));
        return "{}";
    }

    /** The requests as the history's items: requestType 9, an accessory request. */
    private synchronized JsonArray history() {
        JsonArray all = new JsonArray();
        for (JsonElement element : requests) {
            JsonObject request = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", request.get("id"));
            item.add("date", request.get("created"));
            item.addProperty("requestType", 9);
            item.add("dealerId", request.get("dealerId"));
            item.add("status", request.get("status"));
            all.add(item);
        }
        return all;
    }

    private synchronized String cancel(JsonObject request) {
        request.addProperty("status", 3);
        return "{}";
    }
}
