package remoto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, not the project's code: a small working replacement of the support desk that
 * remoto.library's ApiZendesk calls. It keeps users and tickets in memory: user search by
 * external_id, user update, and tickets whose new requesters become users. Every call must sign
 * in (an Authorization header).
 */
public class ZendeskServer extends StubServer {

    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> tickets = new ArrayList<>();

    @Override
    protected synchronized Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body) {
        // Any Authorization header passes here, whatever it holds; Zendesk itself checks the
        // credentials and answers 401 when they are wrong.
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            return reply(401, error("Couldn't authenticate you"));
        }
        if (method.equals("GET") && path.equals("/users/search.json")) {
            JsonArray found = new JsonArray();
            for (JsonObject user : users) {
                if (String.valueOf(query.get("external_id")).equals(text(user, "external_id"))) {
                    found.add(user);
                }
            }
            JsonObject result = new JsonObject();
            result.add("users", found);
            result.addProperty("count", found.size());
            return result;
        }
        if (method.equals("PUT") && path.matches("/users/[^/]+\\.json")) {
            JsonObject user = user(path.substring("/users/".length(), path.length() - ".json".length()));
            if (user == null) {
                return reply(404, error("RecordNotFound"));
            }
            for (Map.Entry<String, JsonElement> field : gson.fromJson(body, JsonObject.class).getAsJsonObject("user").entrySet()) {
                user.add(field.getKey(), field.getValue());
            }
            JsonObject result = new JsonObject();
            result.add("user", user);
            return result;
        }
        if (method.equals("POST") && path.equals("/tickets.json")) {
            JsonObject ticket = gson.fromJson(body, JsonObject.class).getAsJsonObject("ticket");
            JsonObject requester = ticket.getAsJsonObject("requester");
            if (requester != null) {
                ticket.remove("requester");
                ticket.addProperty("requester_id", requester(requester));
            } else if (user(text(ticket, "requester_id")) == null) {
                return reply(422, error("Requester is invalid"));
            }
            ticket.addProperty("id", tickets.size() + 1);
            // Every ticket is stored as new here, even when the body names a status; Zendesk keeps
            // a status sent with a new ticket.
            ticket.addProperty("status", "new");
            tickets.add(ticket);
            JsonObject result = new JsonObject();
            result.add("ticket", ticket);
            return reply(201, result);
        }
        return reply(404, error("InvalidEndpoint"));
    }

    /** The id of the user with the requester's external_id, a new user if there is none. */
    private String requester(JsonObject requester) {
        // An existing user is matched here only by external_id; Zendesk matches a ticket's
        // requester to an existing user by email.
        for (JsonObject user : users) {
            if (text(user, "external_id") != null && text(user, "external_id").equals(text(requester, "external_id"))) {
                return text(user, "id");
            }
        }
        JsonObject user = requester.deepCopy();
        user.addProperty("id", String.valueOf(users.size() + 1));
        users.add(user);
        return text(user, "id");
    }

    private JsonObject user(String id) {
        for (JsonObject user : users) {
            if (text(user, "id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
