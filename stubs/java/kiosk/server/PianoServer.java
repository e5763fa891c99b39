/*
 * A plain stand-in of the Piano API (eu.obrarix), a sign-in service that can't be had here. It
 * listens on 127.0.0.1 and knows one account that the run hands it; the requests are form POSTs
 * to <base>user.login, user.packages and user.logout, answered in the API's JSON
 * ({status: "OK", data: {piano_visit_key, user: {status, packages}}}, or {status: "FAIL", error,
 * code}). A right login gets a new visit key, which the packages request must bring to get the
 * account's packages; logging out forgets it. Any other call answers OK and is only kept.
 */
package kiosk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PianoServer {
    private final String username;
    private final String password;
    private final JSONArray packages;
    private final Set<String> visitKeys = new HashSet<>();
    private final List<String> calls = new ArrayList<>();
    private HttpServer server;

    /**
     * @param packages The account's packages, e.g. [{id, name, subscriptions: [{id, start_date,
     *                 end_date (yyyy-MM-dd), subscription_type}]}].
     */
    public PianoServer(String username, String password, JSONArray packages) {
        this.username = username;
        this.password = password;
        this.packages = packages;
    }

    /**
     * @return The API's base URL, e.g. http://127.0.0.1:40123/piano/.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/piano/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/piano/";
    }

    public void stop() {
        server.stop(0);
    }

    /** @return The calls received, e.g. "user.login", in their order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String call = exchange.getRequestURI().getPath().substring("/piano/".length());
        calls.add(call);
        JSONObject answer = new JSONObject();
        try {
            JSONObject user = new JSONObject().put("status", "anonymous");
            String visitKey = form.get("piano_visit_key");
            if (call.equals("user.login")) {
                if (username.equals(form.get("username")) && password.equals(form.get("password"))) {
                    visitKey = "visit-" + calls.size();
                    visitKeys.add(visitKey);
                    user.put("status", "logged");
                } else {
                    answer.put("status", "FAIL").put("error", "Invalid login or password").put("code", 1001);
                }
            } else if (call.equals("user.logout")) {
                visitKeys.remove(visitKey);
                visitKey = null;
            } else if (call.equals("user.packages")) {
                user.put("packages", visitKeys.contains(visitKey) ? packages : new JSONArray());
                user.put("status", visitKeys.contains(visitKey) ? "logged" : "anonymous");
            }
            if (!answer.has("status")) {
                answer.put("status", "OK").put("data", new JSONObject().put("user", user).putOpt("piano_visit_key", visitKey));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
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
}
