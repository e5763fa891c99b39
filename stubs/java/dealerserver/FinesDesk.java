package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the dealer backend's fines and taxes service and for the payment provider's page:
 * the fines ({@code fines.json}) and taxes ({@code taxes.json}) of the data folder, each with the
 * documents it belongs to ("DriverLicense", "RegCertNumber", "VehicleId"; "Inn") and "Payed", are
 * searched by the documents that the app sends and served one by one. A payment request is
 * answered with the address of a plain page on 127.0.0.1 whose two links end on the success or
 * failure address that the app watches for; paying marks the item paid ("Payed", and "Status" 4).
 */
public class FinesDesk {
    /** The addresses where the app's payment screen ends. */
    public static final String SUCCESS_URL = "http://example.com/successPayment";
    public static final String FAIL_URL = "http://example.com/failPayment";

    private final JsonArray fines;
    private final JsonArray taxes;
    private final HttpServer payPage;

    public FinesDesk(DealerServer server, File data) throws IOException {
        fines = DealerServer.read(data, "fines").getAsJsonArray("result");
        taxes = DealerServer.read(data, "taxes").getAsJsonArray("result");
        server.handle("GET services/fines5/search/unpayed", r -> search(fines, r.query, false));
        server.handle("GET services/fines5/search/payed", r -> search(fines, r.query, true));
        server.handle("GET services/tax/search/unpayed", r -> search(taxes, r.query, false));
        server.handle("GET services/tax/search/payed", r -> search(taxes, r.query, true));
        for (JsonElement fine : fines) {
            JsonObject item = fine.getAsJsonObject();
            server.handle("GET services/fines5/" + item.get("Id").getAsString(), r -> {
                JsonObject answer = item.deepCopy();
                answer.add("driverLicense", item.get("DriverLicense"));
                answer.add("regCertNumber", item.get("RegCertNumber"));
                return answer.toString();
            });
        }
        for (JsonElement tax : taxes) {
            JsonObject item = tax.getAsJsonObject();
            server.handle("GET services/tax/" + item.get("Id").getAsString(), r -> {
                JsonObject answer = item.deepCopy();
                answer.add("inn", item.get("Inn"));
                return answer.toString();
            });
        }
        server.handle("PUT users/me/paymentInfo", r -> "\"payer-1\"");
        payPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        payPage.createContext("/", this::pay);
        payPage.start();
        server.handle("PUT services/payment", r -> {
            String id = new JsonParser().parse(r.body).getAsJsonObject().get("PaymentId").getAsString();
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "http://127.0.0.1:" + payPage.getAddress().getPort() + "/pay?id=" + id);
            return answer.toString();
        });
    }

    public void stop() {
        payPage.stop(0);
    }


    /** The items of a document that the query names, paid or not. */
    private synchronized String search(JsonArray items, Map<String, String> query, boolean payed) {
        JsonArray found = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            boolean isPayed = item.has("Payed") && item.get("Payed").getAsBoolean();
            if (isPayed == payed && (matches(item, "DriverLicense", query.get("driverLicense"))
                    || matches(item, "RegCertNumber", query.get("regCertNumber"))
                    || matches(item, "VehicleId", query.get("vehicleId"))
                    || matches(item, "Inn", query.get("inn")))) {
                found.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Result", found);
        answer.addProperty("ExternalSearchPerformed", true);
        return answer.toString();
    }

    private static boolean matches(JsonObject item, String field, String value) {
        return value != null && !value.isEmpty() && item.has(field) && !item.get(field).isJsonNull()
                && value.equalsIgnoreCase(item.get(field).getAsString());
    }

    /** The payment page, and its two links that mark the item paid or not and end the payment. */
    private void pay(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
        if (path.equals("/pay/ok") || path.equals("/pay/fail")) {
            if (path.equals("/pay/ok")) markPayed(id);
            exchange.getResponseHeaders().set("Location", path.equals("/pay/ok") ? SUCCESS_URL : FAIL_URL);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        byte[] page = ("<html><body><p>Payment " + id + "</p>"
                + "<a id=\"pay\" href=\"/pay/ok?id=" + id + "\">Pay</a> "
                + "<a id=\"cancel\" href=\"/pay/fail?id=" + id + "\">Cancel</a></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private synchronized void markPayed(String id) {
        for (JsonArray items : new JsonArray[] {fines, taxes}) {
            for (JsonElement element : items) {
                if (id.equals(element.getAsJsonObject().get("Id").getAsString())) {
                    element.getAsJsonObject().addProperty("Payed", true);
                    element.getAsJsonObject().addProperty("Status", "4");
                }
            }
        }
    }
}
