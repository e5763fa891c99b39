package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the dealer backend's loyalty cards (users/me/bonuses): a card is added when the
 * number and PIN sent ("info": [{"key": "Number"}, {"key": "Pin"}]) match a card of the data
 * folder's {@code loyalty/cards.json}, and answered with 404 otherwise; the user's cards are those
 * added, each removed by its id. A card's operations are the data folder's
 * {@code users/me/bonuses/<id>/operations.json}, as any GET.
 */
public class LoyaltyDesk {
    private final DealerServer server;
    private final JsonArray cards;
    private final JsonArray added = new JsonArray();

    public LoyaltyDesk(DealerServer server, File data) throws IOException {
        this.server = server;
        cards = DealerServer.read(data, "loyalty/cards").getAsJsonArray("result");
        server.handle("GET users/me/bonuses", r -> {
            synchronized (this) {
                return DealerServer.result(added);
            }
        });
        server.handle("POST users/me/bonuses", r -> add(new JsonParser().parse(r.body).getAsJsonObject()));
    }

    private synchronized String add(JsonObject sent) throws DealerServer.Status {
        String number = null;
        String pin = null;
        for (JsonElement pair : sent.getAsJsonArray("info")) {
            String key = pair.getAsJsonObject().get("key").getAsString();
            String value = pair.getAsJsonObject().get("value").getAsString();
            if (key.equals("Number")) number = value;
            if (key.equals("Pin")) pin = value;
        }
        for (JsonElement element : cards) {
            JsonObject card = element.getAsJsonObject().deepCopy();
            if (card.get("number").getAsString().equals(number) && card.remove("pin").getAsString().equals(pin)) {
                added.add(card);
                server.handle("DELETE users/me/bonuses/" + card.get("id").getAsString(), r -> {
                    synchronized (this) {
                        added.remove(card);
                        return "{}";
                    }
                });
                return card.toString();
            }
        }
        throw new DealerServer.Status(404, "{}");
    }
}
