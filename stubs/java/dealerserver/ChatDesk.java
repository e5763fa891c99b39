package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the dealer backend's chats and questions, for the dealers that the run names: a
 * chat is created, keeps the messages sent, and those that the run gives as the dealer's
 * ({@link #say}), and serves them back, and is removed; the questions to
 * a dealer are kept and served back with their question threads, with the answers that the run
 * gives as the dealer ({@link #answer}). A message keeps the ids of the photos uploaded for it
 * ({@link DealerServer#image}).
 */
public class ChatDesk {
    private final Map<String, JsonObject> threads = new LinkedHashMap<>();
    private final Map<String, JsonArray> messages = new LinkedHashMap<>();
    private final Map<String, JsonArray> questions = new LinkedHashMap<>();

    public ChatDesk(DealerServer server, Map<String, String> dealerNames) {
        server.handle("GET chats/threads", r -> DealerServer.result(threads.values()));
        server.handle("GET users/me/questions", r -> questions(r.query.get("dealerId")));
        server.handle("GET dealers/questions/threads", r -> questionThreads());
        for (Map.Entry<String, String> dealer : dealerNames.entrySet()) {
            String id = dealer.getKey();
            server.handle("PUT chats/create/dealer/" + id, r -> create(id, dealer.getValue()));
            server.handle("GET chats/" + id, r -> DealerServer.result(messages.getOrDefault(id, new JsonArray())));
            server.handle("POST chats/" + id, r -> send(id, r.body));
            server.handle("DELETE chats/remove/" + id, r -> remove(id));
            server.handle("POST dealers/" + id + "/questions", r -> ask(id, r.body));
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    private synchronized String create(String dealerId, String dealerName) {
        if (!threads.containsKey(dealerId)) {
            JsonObject thread = new JsonObject();
            thread.addProperty("DealerId", dealerId);
            thread.addProperty("DealerName", dealerName);
            thread.addProperty("LastMessage", "");
            thread.addProperty("LastMessageTime", now());
            threads.put(dealerId, thread);
            messages.put(dealerId, new JsonArray());
        }
        return DealerServer.result(messages.get(dealerId));
    }

    private synchronized String send(String dealerId, String body) {
        create(dealerId, dealerId);
        JsonObject message = new JsonParser().parse(body).getAsJsonObject();
        message.addProperty("Id", "M" + (messages.get(dealerId).size() + 1));
        messages.get(dealerId).add(message);
        JsonObject thread = threads.get(dealerId);
        thread.add("LastMessage", message.get("Text"));
        thread.add("LastMessageTime", message.get("TimeUtc"));
        return "{}";
    }

    /** The dealer's message in its chat: a text with a service card ("SpecialAbility"), as the run gives them. */
    public synchronized void say(String dealerId, String text, JsonObject card) {
        JsonObject message = new JsonObject();
        message.addProperty("IsFromUser", false);
        message.addProperty("TimeUtc", now());
        message.addProperty("Text", text);
        message.add("SpecialAbility", card);
        send(dealerId, message.toString());
    }

    private synchronized String remove(String dealerId) {
        threads.remove(dealerId);
        messages.remove(dealerId);
        return "{}";
    }

    private synchronized String ask(String dealerId, String body) {
        questions.computeIfAbsent(dealerId, k -> new JsonArray()).add(new JsonParser().parse(body));
        return "{}";
    }

    /** The dealer's answer to the questions asked so far. */
    public synchronized void answer(String dealerId, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isFromUser", false);
        answer.addProperty("time", now());
        answer.addProperty("message", text);
        questions.computeIfAbsent(dealerId, k -> new JsonArray()).add(answer);
    }

    private synchronized String questions(String dealerId) {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : questions.entrySet()) {
            if (dealerId == null || dealerId.equals(entry.getKey())) result.addAll(entry.getValue());
        }
        return DealerServer.result(result);
    }

    private synchronized String questionThreads() {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : questions.entrySet()) {
            JsonObject thread = new JsonObject();
            thread.addProperty("dealerId", entry.getKey());
            thread.addProperty("itemsCount", entry.getValue().size());
            thread.addProperty("lastUpdateTime", now());
            result.add(thread);
        }
        return DealerServer.result(result);
    }
}
