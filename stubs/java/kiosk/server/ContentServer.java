/*
 * A small working replacement of the kiosk's content server, which can't be reached from here.
 * It listens on 127.0.0.1 and serves, from a data folder that the run hands it:
 * - action=Sync: the catalogue in <data>/catalogue.json ({titles[], subscriptions[],
 *   publications[], app{}, device{}}), keeping of each list only the records whose
 *   modificationDate (epoch seconds) is after the request's last_sync_date; a text value that
 *   begins with "/" names a file of this server and is sent as its full URL;
 * - action=Get_Purchased_Publication: the address of the ZIP, <data>/issues/<project_id>.zip,
 *   as the url attribute of the XML root (404 when there is none);
 * - action=Feedback: a feedback form, form-encoded or multipart with its zipped logs, answered OK;
 *   both requests are kept (received());
 * - any other path: the file of that name in the data folder (covers, issue ZIPs and previews),
 *   from the offset of a "Range: bytes=N-" header on, as a partial answer.
 */
package kiosk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentServer {
    private final File data;
    private HttpServer server;
    private final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    public ContentServer(File data) {
        this.data = data;
    }

    /**
     * @return The base URL of the server's requests, e.g. http://127.0.0.1:40123/api.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public String getFileUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api")) {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(exchange.getRequestBody());
                params.putAll(type != null && type.startsWith("multipart/form-data") ? parts(body, type.replaceAll(".*boundary=", "")) : parse(new String(body, "UTF-8")));
                if ("Sync".equals(params.get("action"))) {
                    String since = params.get("last_sync_date");
                    send(exchange, 200, "application/json", sync(since == null ? 0 : Long.parseLong(since)).toString().getBytes("UTF-8"));
                } else if ("Get_Purchased_Publication".equals(params.get("action"))) {
                    received.add(params);
                    String zip = "issues/" + params.get("project_id") + ".zip";
                    boolean found = new File(data, zip).isFile();
                    send(exchange, found ? 200 : 404, "text/xml", (found ? "<publication url=\"" + getFileUrl(zip) + "\"/>" : "<error/>").getBytes("UTF-8"));
                } else if ("Feedback".equals(params.get("action"))) {
                    received.add(params);
                    send(exchange, 200, "text/plain", "OK".getBytes("UTF-8"));
                } else {
                    send(exchange, 404, "text/plain", ("Unknown action " + params.get("action")).getBytes("UTF-8"));
                }
            } else {
                File file = new File(data, path.substring(1));
                if (file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                    if (range != null) {
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                    }
                    send(exchange, range == null ? 200 : 206, "application/octet-stream", Arrays.copyOfRange(bytes, Math.min(from, bytes.length), bytes.length));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /**
     * @return The purchased-publication and feedback requests received, each as its parameters.
     */
    public List<Map<String, String>> received() {
        return received;
    }

    private JSONObject sync(long since) throws Exception {
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(data, "catalogue.json").toPath()), "UTF-8"));
        JSONObject answer = new JSONObject();
        answer.put("response", "OK");
        Iterator<String> keys = catalogue.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = catalogue.get(key);
            if (value instanceof JSONArray) {
                JSONArray changed = new JSONArray();
                JSONArray all = (JSONArray) value;
                for (int i = 0; i < all.length(); i++) {
                    JSONObject record = all.getJSONObject(i);
                    if (record.optLong("modificationDate", Long.MAX_VALUE) > since) {
                        changed.put(resolve(record));
                    }
                }
                answer.put(key, changed);
            } else {
                answer.put(key, value instanceof JSONObject ? resolve((JSONObject) value) : value);
            }
        }
        return answer;
    }

    private JSONObject resolve(JSONObject record) throws Exception {
        JSONObject resolved = new JSONObject(record.toString());
        Iterator<String> keys = record.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = record.get(key);
            if (value instanceof String && ((String) value).startsWith("/")) {
                resolved.put(key, getFileUrl(((String) value).substring(1)));
            }
        }
        return resolved;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * The parts of a multipart/form-data body by their names; a file part's value is its content,
     * byte for byte as ISO-8859-1 characters.
     */
    private static Map<String, String> parts(byte[] body, String boundary) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String part : new String(body, "ISO-8859-1").split("--" + boundary)) {
            int blank = part.indexOf("\r\n\r\n");
            if (blank > 0 && part.contains("name=\"")) {
                String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
                String value = part.substring(blank + 4);
                params.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
