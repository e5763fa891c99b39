package multigoserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import remoto.stubs.StubServer;

/**
 * Stand-in, not the project's code: a small working replacement of the fuel-station service
 * (MultiGOApi), on 127.0.0.1 at a free port (point Settings.MULTIGO_URL at endPoint()). It serves
 * the stations, brands, services and comments of the JSON that the run gives it
 * ({"stations": [...], "brands": [...], "services": [...], "comments": {"id": [...]}}, the
 * stations in the service's own form: _id, lat, lng, name, brand, _ex.fuels, ...). A client gets a
 * rand, then a token for the hash md5(client id + device id + rand + key); the token's filters
 * (sf: the fuel types of "$in") pick the stations of gnp, nearest first, paged by skip and limit.
 */
public class MultigoServer extends StubServer {

    private static final int OK = 0;
    private static final int UNKNOWN_CLIENT = 7003;
    private static final int TOO_FEW_PARAMETERS = 7001;
    private static final int PAGE = 20;

    private final JsonObject data;
    private final String clientId;
    private final String key;
    private final Set<String> rands = new HashSet<>();
    private final Map<String, Map<String, Set<Integer>>> filters = new HashMap<>();

    public MultigoServer(String json, String clientId, String key) {
        this.data = new JsonParser().parse(json).getAsJsonObject();
        this.clientId = clientId;
        this.key = key;
    }

    @Override
    protected synchronized Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body) {
        if (path.equals("/rand")) {
            if (!clientId.equals(query.get("client_id"))) {
                return err(UNKNOWN_CLIENT);
            }
            String rand = UUID.randomUUID().toString().replace("-", "");
            rands.add(rand);
            JsonObject answer = err(OK);
            answer.addProperty("rand", rand);
            return answer;
        }
        if (path.equals("/init")) {
            String rand = query.get("rand");
            String deviceId = query.get("device_id");
            if (rand == null || deviceId == null || !rands.remove(rand)
                    || !md5(clientId + deviceId + rand + key).equals(query.get("hash"))) {
                return err(UNKNOWN_CLIENT);
            }
            String token = UUID.randomUUID().toString();
            filters.put(token, new HashMap<>());
            JsonObject answer = err(OK);
            answer.addProperty("token", token);
            answer.addProperty("token_lifetime", 3600);
            return answer;
        }
        Map<String, Set<Integer>> tokenFilters = filters.get(query.get("token"));
        if (tokenFilters == null) {
            return err(UNKNOWN_CLIENT);
        }
        if (path.equals("/set/flds")) {
            return err(query.containsKey("flist") && query.containsKey("flkey") ? OK : TOO_FEW_PARAMETERS);
        }
        if (path.equals("/sf")) {
            if (query.get("vf") == null || query.get("vfkey") == null) {
                return err(TOO_FEW_PARAMETERS);
            }
            tokenFilters.put(query.get("vfkey"), fuels(query.get("vf")));
            return err(OK);
        }
        if (path.equals("/gnp")) {
            return list(stations(tokenFilters.get(query.get("vfkey")), query));
        }
        if (path.equals("/get/brands")) {
            return list(array("brands"));
        }
        if (path.equals("/get/services")) {
            return list(array("services"));
        }
        if (path.startsWith("/pi/")) {
            JsonObject station = station(path.substring("/pi/".length()));
            JsonObject answer = err(station != null ? OK : TOO_FEW_PARAMETERS);
            answer.add("obj", station);
            return answer;
        }
        if (path.startsWith("/poi/get/comments/")) {
            JsonObject comments = data.has("comments") ? data.getAsJsonObject("comments") : new JsonObject();
            JsonElement list = comments.get(path.substring("/poi/get/comments/".length()));
            return list(list != null ? list.getAsJsonArray() : new JsonArray());
        }
        return reply(404, err(TOO_FEW_PARAMETERS));
    }

    /** The fuel types that a filter's "$in" names, e.g. [{"cat_id":98,"_ex.fuels":{"$in":[8]}}]. */
    private static Set<Integer> fuels(String vf) {
        Set<Integer> fuels = new HashSet<>();
        for (JsonElement condition : new JsonParser().parse(vf).getAsJsonArray()) {
            JsonObject byFuel = condition.getAsJsonObject().getAsJsonObject("_ex.fuels");
            if (byFuel != null) {
                for (JsonElement fuel : byFuel.getAsJsonArray("$in")) {
                    fuels.add(fuel.getAsInt());
                }
            }
        }
        return fuels;
    }

    private JsonArray stations(Set<Integer> fuels, Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lng = Double.parseDouble(query.get("lng"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : array("stations")) {
            JsonObject station = element.getAsJsonObject();
            if (fuels == null || hasFuel(station, fuels)) {
                found.add(station);
            }
        }
        found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        int skip = query.containsKey("skip") ? Integer.parseInt(query.get("skip")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : PAGE;
        JsonArray page = new JsonArray();
        for (int i = skip; i < found.size() && i < skip + limit; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static boolean hasFuel(JsonObject station, Set<Integer> fuels) {
        JsonObject ex = station.getAsJsonObject("_ex");
        if (ex != null && ex.has("fuels")) {
            for (JsonElement fuel : ex.getAsJsonArray("fuels")) {
                if (fuels.contains(fuel.getAsInt())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static double distance(JsonObject station, double lat, double lng) {
        double dLat = station.get("lat").getAsDouble() - lat;
        double dLng = (station.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }

    private JsonObject station(String id) {
        for (JsonElement element : array("stations")) {
            if (id.equals(element.getAsJsonObject().get("_id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject list(JsonArray list) {
        JsonObject answer = err(OK);
        answer.add("list", list);
        return answer;
    }

    private static JsonObject err(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("err", code);
        return answer;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
