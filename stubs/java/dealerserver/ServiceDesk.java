package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the dealer backend's booking service: the bookings of a maintenance, a service or a
 * test drive that the app sends are kept with a new id as pending, each served by its id with its
 * statuses, cancelled by its id, and listed in the user's history ({@link DealerServer#history}).
 * The time slots come from the data folder as any GET does
 * ({@code dealers/<id>/timeslots/Service.json}, ...). The requests name the photos uploaded
 * ({@link DealerServer#image}) by their ids.
 */
public class ServiceDesk {
    private static final String[] KINDS = {"maintenances", "services", "testdrives"};

    private final DealerServer server;
    private final JsonArray kept = new JsonArray();

    public ServiceDesk(DealerServer server) {
        this.server = server;
        for (int type = 0; type < KINDS.length; type++) {
            int requestType = type;
            String kind = KINDS[type];
            server.handle("POST requests/" + kind, r -> book(kind, requestType, r.body));
        }
        server.history(this::history);
    }

    private synchronized String book(String kind, int requestType, String body) {
        JsonObject booking = new JsonParser().parse(body).getAsJsonObject();
        String id = "B" + (kept.size() + 1);
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        booking.addProperty("id", id);
        booking.addProperty("created", now);
        booking.addProperty("status", 0);
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("date", now);
        item.add("dateStart", booking.get("dateStart"));
        item.add("endDate", booking.get("dateEnd"));
        item.addProperty("requestType", requestType);
        item.add("dealerId", booking.get("dealerId"));
        item.add("description", booking.get("description"));
        item.add("booking", booking);
        kept.add(item);
        server.handle("GET requests/" + kind + "/" + id, r -> booking.toString());
        server.handle("DELETE requests/" + kind + "/" + id, r -> cancel(item));
        server.handle("GET users/me/requests/" + id + "/histories", r -> statuses(item));
        return "{}";
    }

    private synchronized String cancel(JsonObject item) {
        item.addProperty("status", 3);
        item.getAsJsonObject("booking").addProperty("status", 3);
        return "{}";
    }

    private synchronized String statuses(JsonObject item) {
        JsonArray list = new JsonArray();
        JsonObject created = new JsonObject();
        created.add("date", item.get("date"));
        created.addProperty("status", 0);
        list.add(created);
        if (item.has("status") && item.get("status").getAsInt() != 0) {
            JsonObject now = new JsonObject();
            now.add("date", item.get("date"));
            now.add("status", item.get("status"));
            list.add(now);
        }
        return DealerServer.result(list);
    }

    private synchronized JsonArray history() {
        JsonArray all = new JsonArray();
        for (JsonElement element : kept) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("status", item.getAsJsonObject("booking").get("status").getAsInt());
            item.remove("booking");
            all.add(item);
        }
        return all;
    }
}
