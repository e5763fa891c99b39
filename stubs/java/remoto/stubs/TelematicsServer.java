package remoto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in, not the project's code: the telematics server commands devices and isn't rebuilt;
 * this plain stand-in answers the calls of remoto.library's ApiRemoto for one device from the
 * data that the run gives it (parts "information", "settings", "feed", "path", "hourly", "daily",
 * in the JSON shapes of the demo files in src/main/res/raw). It keeps the settings (the fields of
 * a section sent over those kept) and route purposes sent, answers the events of a feed entry
 * with the last event of each of its aggregated events, steps an activation through its
 * states, draws route images as plain squares, and refuses other devices with 403.
 */
public class TelematicsServer extends StubServer {

    private static final String[] ACTIVATION_STEPS = {"EngineShouldBeOff", "EngineShouldBeOn", "ConfigurationExpected"};
    private static final Pattern DEVICE = Pattern.compile("/telematics/devices/([^/]+)(/.*)?");
    private final String deviceNumber;
    private final JsonObject data = new JsonObject();
    private int activationStep = -1;

    public TelematicsServer(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    /** Sets one part of the device's data, as JSON. */
    public synchronized TelematicsServer set(String part, String json) {
        data.add(part, gson.fromJson(json, JsonElement.class));
        return this;
    }

    @Override
    protected synchronized Object answer(HttpExchange exchange, String method, String path,
            Map<String, String> query, String body) {
        if (path.startsWith("/telematics/activation")) {
            return activation(path, body);
        }
        Matcher device = DEVICE.matcher(path);
        if (!device.matches()) {
            return reply(404, error("No such call"));
        }
        if (!device.group(1).equals(deviceNumber)) {
            return reply(403, error("No access to the device"));
        }
        String rest = device.group(2) == null ? "" : device.group(2);
        if (rest.isEmpty()) {
            JsonObject information = part("information").getAsJsonObject().deepCopy();
            String select = query.get("select");
            if (select != null) {
                for (String key : information.keySet().toArray(new String[0])) {
                    if (!key.equals(select) && !key.equals("deviceNumber")) {
                        information.remove(key);
                    }
                }
            }
            return information;
        }
        if (rest.equals("/settings")) {
            JsonObject settings = part("settings").getAsJsonObject();
            if (method.equals("PATCH")) {
                for (Map.Entry<String, JsonElement> section : gson.fromJson(body, JsonObject.class).entrySet()) {
                    JsonElement kept = settings.get(section.getKey());
                    if (kept != null && kept.isJsonObject() && section.getValue().isJsonObject()) {
                        for (Map.Entry<String, JsonElement> field : section.getValue().getAsJsonObject().entrySet()) {
                            kept.getAsJsonObject().add(field.getKey(), field.getValue());
                        }
                    } else {
                        settings.add(section.getKey(), section.getValue());
                    }
                }
                return reply(204, "");
            }
            return settings;
        }
        if (rest.matches("/(feed/[^/]+|routes/[^/]+)/image/\\d+x\\d+")) {
            String[] size = rest.substring(rest.lastIndexOf('/') + 1).split("x");
            return image(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        }
        if (rest.equals("/feed") || rest.equals("/feed/aggregate")) {
            return part("feed");
        }
        if (rest.matches("/feed/[^/]+/events")) {
            return events(rest.split("/")[2], query.get("actionType"));
        }
        if (rest.matches("/feed/[^/]+/path")) {
            return part("path");
        }
        if (rest.matches("/feed/[^/]+/statistics") || rest.startsWith("/statistics/hourly/")) {
            return part("hourly");
        }
        if (rest.startsWith("/statistics/daily/")) {
            return part("daily");
        }
        if (rest.matches("/feed/[^/]+") && method.equals("PATCH")) {
            String refId = rest.substring("/feed/".length());
            for (JsonElement item : part("feed").getAsJsonObject().getAsJsonArray("items")) {
                if (refId.equals(item.getAsJsonObject().get("refId").getAsString())) {
                    item.getAsJsonObject().add("purpose", gson.fromJson(body, JsonObject.class).get("purpose"));
                    return reply(204, "");
                }
            }
            return reply(404, error("No such route"));
        }
        return reply(404, error("No such call"));
    }

    /** The last event of each of the entry's aggregated events of that action type. */
    private JsonObject events(String refId, String actionType) {
        JsonArray events = new JsonArray();
        for (JsonElement item : part("feed").getAsJsonObject().getAsJsonArray("items")) {
            JsonObject entry = item.getAsJsonObject();
            if (refId.equals(entry.get("refId").getAsString()) && entry.has("events")) {
                for (JsonElement event : entry.getAsJsonArray("events")) {
                    if (event.getAsJsonObject().get("actionType").getAsString().equals(actionType)) {
                        events.add(event.getAsJsonObject().get("lastEvent"));
                    }
                }
            }
        }
        JsonObject feed = new JsonObject();
        feed.add("items", events);
        return feed;
    }

    private Object activation(String path, String body) {
        JsonObject status = new JsonObject();
        status.addProperty("deviceNumber", deviceNumber);
        if (path.endsWith("/continue")) {
            status.addProperty("status", "Activated");
            status.addProperty("vehicleConfigured", true);
            activationStep = -1;
            return status;
        }
        if (path.equals("/telematics/activation")) {
            activationStep = 0;
        } else if (activationStep < 0) {
            return reply(404, error("No activation started"));
        } else if (activationStep < ACTIVATION_STEPS.length - 1) {
            activationStep++;
        }
        status.addProperty("status", ACTIVATION_STEPS[activationStep]);
        status.addProperty("canBeContinued", activationStep == ACTIVATION_STEPS.length - 1);
        return status;
    }

    private JsonElement part(String name) {
        JsonElement part = data.get(name);
        if (part == null) {
            throw new IllegalStateException("The run gave no " + name);
        }
        return part;
    }

    private static byte[] image(int width, int height) {
        BufferedImage image = new BufferedImage(Math.min(width, 2048), Math.min(height, 2048), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0x5C8DB8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
