package remoto.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, not the project's code: a small working replacement of the emergency case server
 * that remoto.library's ApiGpsRuamc calls. It keeps each case that carries a VIN and a location,
 * gives it an id and the status "registered", and answers with the case; calls must carry the
 * API key that the run gives it.
 */
public class EmergencyCaseServer extends StubServer {

    private final String apiKey;
    private final List<JsonObject> cases = new ArrayList<>();

    public EmergencyCaseServer(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    protected synchronized Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body) {
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
            return reply(401, error("Wrong API key"));
        }
        if (!method.equals("POST") || !path.equals("/geo/case")) {
            return reply(404, error("No such call"));
        }
        JsonObject emergency = gson.fromJson(body, JsonObject.class);
        if (!emergency.has("vin") || !emergency.has("location")) {
            return reply(400, error("A case needs the car's VIN and location"));
        }
        emergency.addProperty("id", String.valueOf(cases.size() + 1));
        emergency.addProperty("status", "registered");
        cases.add(emergency);
        return emergency;
    }
}
