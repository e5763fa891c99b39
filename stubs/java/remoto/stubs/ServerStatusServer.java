package remoto.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * Stand-in, not the project's code: a small working replacement of the status server that
 * remoto.library's ApiServerStatus calls. It answers the maintenance window that the run sets.
 */
public class ServerStatusServer extends StubServer {

    private JsonObject status = new JsonObject();

    /** Sets the window: type 0 none pending, 1 pending, 2 under service now. */
    public synchronized void setStatus(int type, String startUtc, String endUtc) {
        status = new JsonObject();
        status.addProperty("ServiceStatusType", type);
        status.addProperty("ServiceStartUtc", startUtc);
        status.addProperty("ServiceEndUtc", endUtc);
    }

    @Override
    protected synchronized Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body) {
        return path.equals("/api/status") ? status : reply(404, error("No such call"));
    }
}
