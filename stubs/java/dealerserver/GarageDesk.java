package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the dealer backend's garage (users/me/vehicles): the user's cars, first those of
 * the data folder's {@code users/me/vehicles.json}, then the cars added, changed and removed by the
 * app. A car sent in short form (modelId, engineTypeId, transmissionTypeId) is kept in full, with
 * the model, brand, engine and transmission of the data folder's
 * {@code vehicles/brands/<id>/models|enginetypes|transmissiontypes.json}. Each car keeps its users:
 * the owner (the profile that {@link AuthDesk} keeps) and the guests whose phones were sent; a phone
 * already connected, or a guest already removed, is answered with 400. A car sent names as its
 * image the id of an image that the app uploaded ({@link DealerServer#image}).
 */
public class GarageDesk {
    private final DealerServer server;
    private final AuthDesk auth;
    private final File data;
    private final Map<String, JsonObject> cars = new LinkedHashMap<>();
    private final Map<String, JsonArray> guests = new LinkedHashMap<>();
    private int next;

    public GarageDesk(DealerServer server, AuthDesk auth, File data) throws IOException {
        this.server = server;
        this.auth = auth;
        this.data = data;
        for (JsonElement car : read("users/me/vehicles").getAsJsonArray("result")) {
            keep(car.getAsJsonObject());
        }
        server.handle("GET users/me/vehicles", r -> DealerServer.result(cars.values()));
        server.handle("POST users/me/vehicles", r -> {
            JsonObject car = full(new JsonParser().parse(r.body).getAsJsonObject());
            car.addProperty("id", "car-" + (++next));
            car.addProperty("accessType", "1");
            keep(car);
            return "{\"id\":\"" + car.get("id").getAsString() + "\"}";
        });
    }

    /** The cars as the server keeps them, by id. */
    public synchronized Map<String, JsonObject> cars() {
        return cars;
    }

    private synchronized void keep(JsonObject car) {
        String id = car.get("id").getAsString();
        String path = "users/me/vehicles/" + id;
        cars.put(id, car);
        guests.put(id, new JsonArray());
        server.handle("GET " + path, r -> cars.get(id).toString());
        server.handle("PUT " + path, r -> {
            JsonObject changed = full(new JsonParser().parse(r.body).getAsJsonObject());
            changed.add("id", car.get("id"));
            changed.add("accessType", car.get("accessType"));
            cars.put(id, changed);
            return "{}";
        });
        server.handle("DELETE " + path, r -> {
            cars.remove(id);
            return "{}";
        });
        server.handle("GET " + path + "/users", r -> users(id));
        server.handle("POST " + path + "/users", r -> share(id, new JsonParser().parse(r.body).getAsJsonObject()));
    }

    private synchronized String users(String carId) throws DealerServer.Status {
        JsonArray users = new JsonArray();
        JsonObject me = auth.current();
        if (me != null) {
            JsonObject owner = me.getAsJsonObject("profile").deepCopy();
            owner.addProperty("accessType", "1");
            users.add(owner);
        }
        users.addAll(guests.get(carId));
        return DealerServer.result(users);
    }

    private synchronized String share(String carId, JsonObject sent) throws DealerServer.Status {
        String phone = sent.get("phone").getAsString();
        JsonArray list = guests.get(carId);
        for (JsonElement guest : list) {
            if (guest.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                throw new DealerServer.Status(400, "{}");
            }
        }
        JsonObject known = auth.user(phone);
        JsonObject guest = known != null ? known.getAsJsonObject("profile").deepCopy() : new JsonObject();
        guest.addProperty("id", known != null ? guest.get("id").getAsString() : "guest-" + (++next));
        guest.addProperty("phone", phone);
        guest.addProperty("accessType", "2");
        list.add(guest);
        server.handle("DELETE users/me/vehicles/" + carId + "/users/" + guest.get("id").getAsString(), r -> {
            synchronized (this) {
                if (!list.remove(guest)) {
                    throw new DealerServer.Status(400, "{}");
                }
                return "{}";
            }
        });
        return "{}";
    }

    /** The car sent in short form, with the model, brand, engine and transmission of its ids. */
    private JsonObject full(JsonObject car) throws IOException {
        JsonElement modelId = car.remove("modelId");
        JsonElement engineId = car.remove("engineTypeId");
        JsonElement transmissionId = car.remove("transmissionTypeId");
        JsonElement image = car.remove("image");
        if (image != null && !image.isJsonNull() && server.image(image.getAsString()) != null) {
            car.add("image", server.image(image.getAsString()));
        }
        for (JsonElement brand : read("vehicles/brands").getAsJsonArray("result")) {
            String path = "vehicles/brands/" + brand.getAsJsonObject().get("id").getAsString();
            JsonObject model = find(path + "/models", modelId);
            if (model != null) {
                model.add("brand", brand);
                car.add("model", model);
                car.add("engineType", find(path + "/enginetypes", engineId));
                car.add("transmissionType", find(path + "/transmissiontypes", transmissionId));
            }
        }
        return car;
    }

    private JsonObject find(String path, JsonElement id) throws IOException {
        if (id != null) {
            for (JsonElement item : read(path).getAsJsonArray("result")) {
                if (item.getAsJsonObject().get("id").equals(id)) {
                    return item.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    private JsonObject read(String path) throws IOException {
        return DealerServer.read(data, path);
    }
}
