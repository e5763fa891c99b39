package remoto.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, not the project's code: a small working replacement of the tow order server that
 * remoto.library's ApiInfinityCa calls. It keeps each order that names the car's VIN and the
 * place, and answers with the order's number.
 */
public class TowOrderServer extends StubServer {

    private final List<Map<String, String>> orders = new ArrayList<>();

    @Override
    protected synchronized Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body) {
        if (!path.equals("/api/externalmobile/createOrder")) {
            return reply(404, error("No such call"));
        }
        for (String key : new String[] {"vehicleVin", "placeLat", "placeLon", "phone"}) {
            if (query.get(key) == null || query.get(key).isEmpty()) {
                return reply(400, error(key + " is missing"));
            }
        }
        orders.add(query);
        JsonObject result = new JsonObject();
        result.addProperty("orderId", orders.size());
        return result;
    }
}
