package remoto.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in helper, not the project's code: the base of the replacements of the telematics
 * library's outside servers. A JDK HTTP server on 127.0.0.1 at a free port; each subclass answers
 * the calls that the library makes, in JSON.
 */
public abstract class StubServer implements AutoCloseable {

    protected final Gson gson = new Gson();
    private final HttpServer server;

    protected StubServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", exchange -> {
            try {
                String method = exchange.getRequestMethod();
                String path = exchange.getRequestURI().getPath();
                Object answer = answer(exchange, method, path, query(exchange), readBody(exchange));
                reply(exchange, answer instanceof Reply ? ((Reply) answer).code : 200,
                        answer instanceof Reply ? ((Reply) answer).body : answer);
            } catch (RuntimeException e) {
                reply(exchange, 400, error(String.valueOf(e.getMessage())));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** The base URL to give the library's builder. */
    public String endPoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Answers one call: an object written as JSON with 200, or a Reply with its own code. */
    protected abstract Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body);

    protected static Reply reply(int code, Object body) {
        return new Reply(code, body);
    }

    protected static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    protected static final class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private void reply(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = exchange.getRequestBody()) {
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
