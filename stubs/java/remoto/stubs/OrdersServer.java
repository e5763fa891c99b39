package remoto.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, not the project's code: a small working replacement of the external orders server
 * that remoto.library's ApiOrders calls. The run gives it its catalogue as JSON,
 * {"Brands":[{"Id","Name","Models":[{"Id","Name","IsSupported","ProdStart","ProdEnd"}]}]}, and
 * the API key that calls must carry. It keeps each order sent for a model of the catalogue.
 */
public class OrdersServer extends StubServer {

    private final JsonObject catalogue;
    private final String apiKey;
    private final List<JsonObject> orders = new ArrayList<>();

    public OrdersServer(String catalogue, String apiKey) {
        this.catalogue = gson.fromJson(catalogue, JsonObject.class);
        this.apiKey = apiKey;
    }

    @Override
    protected synchronized Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body) {
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
            return reply(401, error("Wrong API key"));
        }
        if (path.equals("/api/ExternalOrder/GetModels/")) {
            return catalogue;
        }
        if (path.equals("/api/ExternalOrder/MakeOrder/")) {
            JsonObject order = gson.fromJson(body, JsonObject.class);
            if (!order.has("ModelId") || !hasModel(order.get("ModelId").getAsString())) {
                return reply(400, error("Unknown model"));
            }
            order.addProperty("OrderId", orders.size() + 1);
            orders.add(order);
            JsonObject result = new JsonObject();
            result.add("OrderId", order.get("OrderId"));
            return result;
        }
        return reply(404, error("No such call"));
    }

    private boolean hasModel(String modelId) {
        for (JsonElement brand : catalogue.getAsJsonArray("Brands")) {
            for (JsonElement model : brand.getAsJsonObject().getAsJsonArray("Models")) {
                if (model.getAsJsonObject().get("Id").getAsString().equals(modelId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
