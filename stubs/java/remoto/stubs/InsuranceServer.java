package remoto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, not the project's code: a small working replacement of the insurance server that
 * remoto.library's ApiInsurance calls. The run gives it its providers as JSON:
 * {"Providers":[{"Id","Name","BasePrice","sections":[{"Name","Fields":[{"Id","Name","Values":[..],
 * "Factors":[..]}]}]}]}. A price is the provider's BasePrice times the factor of the value chosen
 * in each field; an order is priced the same way and kept, and its policy id returned. Calls
 * carry the API key that the run gives.
 */
public class InsuranceServer extends StubServer {

    private final JsonArray providers;
    private final List<JsonObject> orders = new ArrayList<>();
    private final String apiKey;

    public InsuranceServer(String data, String apiKey) {
        providers = gson.fromJson(data, JsonObject.class).getAsJsonArray("Providers");
        this.apiKey = apiKey;
    }

    @Override
    protected synchronized Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body) {
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
            return reply(401, error("Wrong API key"));
        }
        switch (path) {
            case "/api/1/insurance/providers": {
                JsonArray list = new JsonArray();
                for (JsonElement provider : providers) {
                    JsonObject item = new JsonObject();
                    item.add("Id", provider.getAsJsonObject().get("Id"));
                    item.add("Name", provider.getAsJsonObject().get("Name"));
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("Providers", list);
                return result;
            }
            case "/api/1/insurance/providerFields": {
                JsonObject result = new JsonObject();
                result.add("sections", provider(query.get("ProviderId")).get("sections"));
                return result;
            }
            case "/api/1/insurance/calculate": {
                JsonObject result = new JsonObject();
                result.addProperty("Price", price(gson.fromJson(body, JsonObject.class)));
                return result;
            }
            case "/api/1/insurance/makeOrder": {
                JsonObject order = gson.fromJson(body, JsonObject.class);
                order.addProperty("Price", price(order));
                order.addProperty("PolicyId", "P-" + (orders.size() + 1));
                orders.add(order);
                JsonObject result = new JsonObject();
                result.add("PolicyId", order.get("PolicyId"));
                return result;
            }
            default:
                return reply(404, error("No such call"));
        }
    }

    private double price(JsonObject order) {
        JsonObject provider = provider(order.get("ProviderId").getAsString());
        JsonObject chosen = order.getAsJsonObject("Fields");
        double price = provider.get("BasePrice").getAsDouble();
        for (JsonElement section : provider.getAsJsonArray("sections")) {
            for (JsonElement element : section.getAsJsonObject().getAsJsonArray("Fields")) {
                JsonObject field = element.getAsJsonObject();
                JsonElement value = chosen == null ? null : chosen.get(field.get("Id").getAsString());
                int index = value == null ? -1 : indexOf(field.getAsJsonArray("Values"), value);
                if (index < 0) {
                    throw new IllegalArgumentException("No valid value for " + field.get("Id").getAsString());
                }
                price *= field.getAsJsonArray("Factors").get(index).getAsDouble();
            }
        }
        return Math.round(price * 100) / 100.0;
    }

    private static int indexOf(JsonArray values, JsonElement value) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject provider(String id) {
        for (JsonElement provider : providers) {
            if (provider.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return provider.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("Unknown provider " + id);
    }
}
