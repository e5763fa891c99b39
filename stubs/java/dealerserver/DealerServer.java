package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Stand-in for the dealer backend (DmApi, AuthApi, TechSupportApi): a small working replacement
 * that listens on 127.0.0.1 only.
 *
 * A GET of a path answers with the JSON file of the same path in the data folder that the run
 * hands it (GET feed/providers reads feed/providers.json); a list under "result" is paged by the
 * take and skip parameters. Other methods are kept in {@link #received()} and answered with the
 * file of the path, or with {}. An endpoint that needs more goes in {@link #handle}. An image that
 * the app uploads (app/images) is kept by a new id, with its address and its aspect ratio (read
 * from a PNG's header), and {@link #image} gives it back by that id; a GET of that address
 * answers with the bytes uploaded. The user's history (users/me/requests) lists the data folder's
 * users/me/requests.json, then what each desk adds by {@link #history}.
 */
public class DealerServer {

    /** One request that the app sent. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        final byte[] bytes;

        Request(String method, String path, Map<String, String> query, byte[] bytes) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.bytes = bytes;
        }
    }

    /** Answers one endpoint: the JSON to send back, or null for 404. */
    public interface Handler {
        String answer(Request request) throws IOException;
    }

    /** Thrown by a handler to answer with another status than 200, and the body given. */
    public static class Status extends IOException {
        final int code;
        final String body;

        public Status(int code, String body) {
            super(body);
            this.code = code;
            this.body = body;
        }
    }

    final File data;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JsonObject> images = new LinkedHashMap<>();
    private final Map<String, byte[]> pictures = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Supplier<JsonArray>> histories = new CopyOnWriteArrayList<>();

    public DealerServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        handle("POST app/images", this::upload);
        server.start();
    }

    /** The base URL of the API, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers "METHOD path" (e.g. "POST users/me/feedbacks") with the handler. */
    public void handle(String methodAndPath, Handler handler) {
        handlers.put(methodAndPath, handler);
    }

    /** Lists the desk's items in the user's history (GET users/me/requests), after those before them. */
    void history(Supplier<JsonArray> items) {
        histories.add(items);
        handle("GET users/me/requests", r -> {
            JsonArray all = read(data, "users/me/requests").getAsJsonArray("result");
            for (Supplier<JsonArray> desk : histories) all.addAll(desk.get());
            return result(all);
        });
    }

    /**
     * The data folder's JSON file at the path (".json" added) as an object; a missing file holds
     * an empty list under "result".
     */
    static JsonObject read(File data, String path) throws IOException {
        File file = new File(data, path + ".json");
        String json = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "{\"result\":[]}";
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** The answer that lists the items under "result". */
    static String result(Iterable<? extends JsonElement> items) {
        JsonArray list = new JsonArray();
        for (JsonElement item : items) list.add(item);
        JsonObject answer = new JsonObject();
        answer.add("result", list);
        return answer.toString();
    }

    /** What the app sent with other methods than GET, in order: a copy, as the server's thread adds to it. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The image that the app uploaded under the id, or null. */
    public synchronized JsonObject image(String id) {
        return images.get(id);
    }

    private synchronized String upload(Request request) {
        String id = "image-" + (images.size() + 1);
        // Read byte for byte: a PNG's width and height, and the picture itself.
        String raw = new String(request.bytes, StandardCharsets.ISO_8859_1);
        int header = raw.indexOf("IHDR") + 4;
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("url", url() + "app/images/" + id);
        image.addProperty("aspectRatio", header < 4 ? 1.0 : (double) bytes(raw, header) / bytes(raw, header + 4));
        images.put(id, image);
        // The picture is the multipart body's one part: after its headers, before the closing boundary.
        pictures.put("app/images/" + id, Arrays.copyOfRange(request.bytes, raw.indexOf("\r\n\r\n") + 4, raw.lastIndexOf("\r\n--")));
        return result(Collections.singletonList(image));
    }

    private static int bytes(String text, int at) {
        int value = 0;
        for (int i = at; i < at + 4; i++) value = (value << 8) | (text.charAt(i) & 0xff);
        return value;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Request request = new Request(exchange.getRequestMethod(), path,
                query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
        if (!"GET".equals(request.method)) {
            received.add(request);
        }
        byte[] picture = "GET".equals(request.method) ? pictures.get(path) : null;
        if (picture != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
            return;
        }
        Handler handler = handlers.get(request.method + " " + path);
        String answer;
        int status = 200;
        try {
            answer = handler != null ? handler.answer(request) : file(request);
        } catch (Status error) {
            answer = error.body;
            status = error.code;
        }
        if (answer == null && !"GET".equals(request.method)) {
            answer = "{}";
        }
        byte[] bytes = (answer == null ? "{\"message\":\"not found\"}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String file(Request request) throws IOException {
        File file = new File(data, request.path + ".json");
        if (request.path.isEmpty() || request.path.contains("..") || !file.isFile()) {
            return null;
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return page(json, request.query);
    }

    private static String page(String json, Map<String, String> query) {
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonObject() || !root.getAsJsonObject().has("result")
                || !root.getAsJsonObject().get("result").isJsonArray()
                || (!query.containsKey("take") && !query.containsKey("skip"))) {
            return json;
        }
        JsonArray all = root.getAsJsonObject().getAsJsonArray("result");
        int skip = query.containsKey("skip") ? Integer.parseInt(query.get("skip")) : 0;
        int take = query.containsKey("take") ? Integer.parseInt(query.get("take")) : all.size();
        JsonArray page = new JsonArray();
        for (int i = skip; i < all.size() && i < skip + take; i++) {
            page.add(all.get(i));
        }
        JsonObject answer = root.getAsJsonObject().deepCopy();
        answer.add("result", page);
        return answer.toString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
