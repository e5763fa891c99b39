package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the dealer backend's favourites: it keeps the favourite dealer, salesmen and
 * servicemen that the user sets ({@code POST/DELETE users/me/dealers/<id>/favorite},
 * {@code POST users/me/employees/<id>/favorite}) and serves them back in {@code GET users/me},
 * the data folder's users/me.json with them added. The dealers are those of dealers/search.json,
 * their staff those of dealers/<id>/departments.json and employees.json.
 */
public class FavoritesDesk {
    private final File data;
    private JsonObject dealer;
    private final JsonArray salesmen = new JsonArray();
    private final JsonArray servicemen = new JsonArray();

    public FavoritesDesk(DealerServer server, File data) throws IOException {
        this.data = data;
        server.handle("GET users/me", r -> me());
        for (JsonElement item : read("dealers/search").getAsJsonArray("result")) {
            JsonObject found = item.getAsJsonObject();
            String id = found.get("id").getAsString();
            server.handle("POST users/me/dealers/" + id + "/favorite", r -> {
                dealer = new JsonObject();
                dealer.add("id", found.get("id"));
                dealer.add("name", found.get("name"));
                return "{}";
            });
            server.handle("DELETE users/me/dealers/" + id + "/favorite", r -> {
                dealer = null;
                return "{}";
            });
            for (JsonElement department : read("dealers/" + id + "/departments").getAsJsonArray("result")) {
                JsonObject staff = department.getAsJsonObject();
                for (JsonElement employee : staff.getAsJsonArray("employees")) {
                    favorite(server, id, employee.getAsJsonObject(), staff.get("departmentType").getAsString());
                }
            }
            for (JsonElement employee : read("dealers/" + id + "/employees").getAsJsonArray("result")) {
                favorite(server, id, employee.getAsJsonObject(), employee.getAsJsonObject().get("departmentType").getAsString());
            }
        }
    }

    /** Makes the employee, salesman ("0") or serviceman ("1"), the user's favourite of the dealer. */
    private void favorite(DealerServer server, String dealerId, JsonObject employee, String departmentType) {
        JsonArray kept = "1".equals(departmentType) ? servicemen : salesmen;
        server.handle("POST users/me/employees/" + employee.get("id").getAsString() + "/favorite", r -> {
            JsonObject favorite = new JsonObject();
            favorite.add("id", employee.get("id"));
            favorite.add("name", employee.get("name"));
            favorite.addProperty("dealerId", dealerId);
            synchronized (this) {
                for (int i = kept.size() - 1; i >= 0; i--) {
                    if (kept.get(i).getAsJsonObject().get("dealerId").getAsString().equals(dealerId)) kept.remove(i);
                }
                kept.add(favorite);
            }
            return "{}";
        });
    }

    private synchronized String me() throws IOException {
        JsonObject me = read("users/me");
        if (dealer != null) me.add("favoriteDealer", dealer);
        me.add("favoriteSalesMen", salesmen);
        me.add("favoriteServiceMen", servicemen);
        return me.toString();
    }

    private JsonObject read(String path) throws IOException {
        return DealerServer.read(data, path);
    }
}
