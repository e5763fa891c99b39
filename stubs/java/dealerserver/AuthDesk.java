package dealerserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the dealer backend's sign-in service (AuthApi and the users/me calls of DmApi):
 * "register" issues a six-digit SMS code for a phone (409 once the phone has a PIN), "auth/token"
 * hands a token for that code ("otp"), the PIN ("pin") or the refresh token, and answers a wrong
 * PIN with 401 and the lock state: locked for a minute after three wrong tries, for good after
 * five. The PIN, profile and phone that the app sends are kept for the user who signed in last
 * (one device at a time), the photo as the uploaded image that photoId names, the city as the city
 * of the data folder's cities.json that cityId names, and the profile is served with how complete
 * it is ("percent"); "DELETE users/me" removes that user. No SMS is sent: {@link #code} tells a
 * run the code.
 */
public class AuthDesk {
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Random random = new Random();
    private JsonObject current;

    public AuthDesk(DealerServer server) {
        server.handle("POST register", r -> {
            JsonObject user = users.computeIfAbsent(field(r, "phone"), this::newUser);
            if (user.has("pin")) {
                throw new DealerServer.Status(409, "{\"message\":\"registered\"}");
            }
            return issueCode(user);
        });
        server.handle("POST register/reactivation", r -> {
            JsonObject user = users.get(field(r, "phone"));
            if (user == null) {
                throw new DealerServer.Status(404, "{}");
            }
            user.addProperty("wrongPins", 0);
            user.remove("lockedUntil");
            return issueCode(user);
        });
        server.handle("POST auth/token", this::token);
        server.handle("POST users/me/password", r -> {
            me().addProperty("pin", field(r, "password"));
            return "{}";
        });
        server.handle("POST users/me/password/validate",
                r -> "{\"isValid\":" + field(r, "password").equals(field(me(), "pin")) + "}");
        server.handle("GET users/me", r -> {
            // How complete the profile is: a fifth for each of the editor's fields filled.
            JsonObject profile = me().getAsJsonObject("profile").deepCopy();
            int filled = 0;
            for (String name : new String[] {"firstName", "lastName", "email", "cityId", "photoId"}) {
                filled += field(profile, name).isEmpty() ? 0 : 1;
            }
            profile.addProperty("percent", filled * 20);
            return profile.toString();
        });
        server.handle("PUT users/me", r -> {
            JsonObject sent = new JsonParser().parse(r.body).getAsJsonObject();
            for (String name : sent.keySet()) {
                if (name.equals("photoId") && !sent.get(name).isJsonNull()) {
                    // The id of an image uploaded (app/images), served back as that image.
                    me().getAsJsonObject("profile").add("photo", server.image(sent.get(name).getAsString()));
                }
                if (name.equals("cityId") && !sent.get(name).isJsonNull()) {
                    me().getAsJsonObject("profile").add("city", city(server, sent.get(name).getAsString()));
                }
                me().getAsJsonObject("profile").add(name, sent.get(name));
            }
            return "{}";
        });
        server.handle("PUT users/me/phone", r -> {
            if (users.containsKey(field(r, "phone"))) {
                throw new DealerServer.Status(field(r, "phone").equals(field(me(), "phone")) ? 400 : 409, "{}");
            }
            me().addProperty("newPhone", field(r, "phone"));
            return issueCode(me());
        });
        server.handle("POST users/me/phone/code", r -> {
            JsonObject user = me();
            if (!field(r, "code").equals(field(user, "code")) || !user.has("newPhone")) {
                throw new DealerServer.Status(403, "{}");
            }
            users.remove(field(user, "phone"));
            String phone = user.remove("newPhone").getAsString();
            user.addProperty("phone", phone);
            user.getAsJsonObject("profile").addProperty("phone", phone);
            users.put(phone, user);
            return "{}";
        });
        server.handle("DELETE users/me", r -> {
            users.remove(field(me(), "phone"));
            current = null;
            return "{}";
        });
    }

    /** The SMS code last issued for the phone, or null. */
    public synchronized String code(String phone) {
        return users.containsKey(phone) ? field(users.get(phone), "code") : null;
    }

    /** The user of the phone as the server keeps it (phone, code, pin, profile), or null. */
    public synchronized JsonObject user(String phone) {
        return users.get(phone);
    }

    /** The user who signed in last, or null. */
    public synchronized JsonObject current() {
        return current;
    }

    private JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", "user-" + (users.size() + 1));
        profile.addProperty("phone", phone);
        user.add("profile", profile);
        return user;
    }

    private String issueCode(JsonObject user) {
        user.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        return "{}";
    }

    private synchronized String token(DealerServer.Request r) throws DealerServer.Status {
        String grant = field(r, "grant_type");
        JsonObject user = null;
        for (JsonObject each : users.values()) {
            if ("refresh_token".equals(grant) ? field(r, "refresh_token").equals(field(each, "refresh"))
                    : field(r, "username").equals(field(each, "phone"))) {
                user = each;
            }
        }
        if (user == null || !("otp".equals(grant) || "pin".equals(grant) || "refresh_token".equals(grant))) {
            throw new DealerServer.Status(401, "{}");
        }
        if ("pin".equals(grant)) {
            int wrong = user.has("wrongPins") ? user.get("wrongPins").getAsInt() : 0;
            long lockedUntil = user.has("lockedUntil") ? user.get("lockedUntil").getAsLong() : 0;
            if (wrong >= 5 || System.currentTimeMillis() < lockedUntil
                    || !field(r, "password").equals(field(user, "pin"))) {
                user.addProperty("wrongPins", ++wrong);
                if (wrong == 3) {
                    user.addProperty("lockedUntil", System.currentTimeMillis() + 60000);
                }
                JsonObject lock = new JsonObject();
                if (wrong >= 3 && wrong < 5) {
                    lock.addProperty("lockedUntil", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                            .format(new Date(user.get("lockedUntil").getAsLong())));
                }
                lock.addProperty("lockedPermanently", wrong >= 5);
                JsonObject answer = new JsonObject();
                answer.add("error", lock);
                throw new DealerServer.Status(401, answer.toString());
            }
            user.addProperty("wrongPins", 0);
        } else if ("otp".equals(grant) && !field(r, "password").equals(field(user, "code"))) {
            throw new DealerServer.Status(401, "{}");
        }
        current = user;
        String token = Long.toHexString(random.nextLong());
        user.addProperty("refresh", "r" + token);
        return "{\"access_token\":\"a" + token + "\",\"refresh_token\":\"r" + token
                + "\",\"expires_in\":\"01:00:00\"}";
    }

    /**
     * The access token is never checked here, so every users/me call acts for whoever signed in
     * last. An OAuth 2.0 backend would find the user by the bearer token that came with the call.
     */
    private synchronized JsonObject me() throws DealerServer.Status {
        if (current == null) {
            throw new DealerServer.Status(401, "{}");
        }
        return current;
    }

    /** The city of the data folder's cities.json with the id, or null. */
    private static JsonObject city(DealerServer server, String id) throws IOException {
        for (JsonElement city : DealerServer.read(server.data, "cities").getAsJsonArray("result")) {
            if (id.equals(city.getAsJsonObject().get("id").getAsString())) return city.getAsJsonObject();
        }
        return null;
    }

    private static String field(DealerServer.Request request, String name) {
        return field(new JsonParser().parse(request.body).getAsJsonObject(), name);
    }

    private static String field(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
