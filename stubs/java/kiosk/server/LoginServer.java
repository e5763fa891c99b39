/*
 * A plain stand-in of the kiosk's external login service, a sign-in service that can't be had
 * here. It listens on 127.0.0.1 and knows one account that the run hands it: a form POST whose
 * login and password match answers, in the service's XML, status 0 with the account's projects
 * (issues bought elsewhere) and print subscriptions (yyyy-MM-dd); any other answers status 1000
 * (invalid login). It keeps the logins tried.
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
import java.util.List;
import java.util.Map;

public class LoginServer {
    private final String login;
    private final String password;
    private final String grants;
    private final List<String> tried = new ArrayList<>();
    private HttpServer server;

    /**
     * @param grants The account's grants as the service writes them, e.g.
     *               {@code <projects><project identifier="..."/></projects>}.
     */
    public LoginServer(String login, String password, String grants) {
        this.login = login;
        this.password = password;
        this.grants = grants;
    }

    /**
     * @return The service's URL, e.g. http://127.0.0.1:40123/login.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> tried() {
        return new ArrayList<>(tried);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        synchronized (this) {
            tried.add(form.get("login"));
        }
        boolean valid = login.equals(form.get("login")) && password.equals(form.get("password"));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + (valid
                ? "<response status=\"0\" version=\"2\">" + grants + "</response>"
                : "<response status=\"1000\" version=\"2\"/>");
        byte[] body = xml.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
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
