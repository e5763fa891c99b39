package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the dealer backend's news: the feed of the data folder's feed.json, filtered by the
 * providers and brands asked for (an item's "provider" and "brand") and paged by take and skip;
 * the articles of news/<id>.json with the likes and the comments sent kept and served back
 * (news/<id>/comments.json holds the earlier comments); the search of the staff of
 * dealers/<id>/employees.json by name and of the feed's news by title and text.
 */
public class NewsDesk {
    private final File data;
    private final Set<String> liked = new HashSet<>();
    private final JsonObject comments = new JsonObject();

    public NewsDesk(DealerServer server, File data) {
        this.data = data;
        server.handle("GET feed", r -> feed(r.query.get("providers"), r.query.get("brands"), r.query.get("skip"), r.query.get("take")));
        server.handle("GET search", r -> search(r.query.get("query"), true));
        server.handle("GET search/addressBook", r -> search(r.query.get("query"), false));
        File[] articles = new File(data, "news").listFiles((dir, name) -> name.endsWith(".json"));
        for (File article : articles == null ? new File[0] : articles) {
            String id = article.getName().replace(".json", "");
            server.handle("GET news/" + id, r -> article(id));
            server.handle("POST news/" + id + "/like", r -> like(id, true));
            server.handle("DELETE news/" + id + "/like", r -> like(id, false));
            server.handle("GET news/" + id + "/comments", r -> comments(id).toString());
            server.handle("POST news/" + id + "/comments", r -> comment(id, r.body));
        }
    }

    private JsonObject read(String path) throws IOException {
        return DealerServer.read(data, path);
    }

    private static boolean matches(JsonObject item, String field, String wanted) {
        if (wanted == null || wanted.isEmpty() || !item.has(field)) return true;
        List<String> ids = Arrays.asList(wanted.split(","));
        return ids.contains(item.get(field).getAsString());
    }

    private String feed(String providers, String brands, String skip, String take) throws IOException {
        JsonArray all = read("feed").getAsJsonArray("result");
        JsonArray found = new JsonArray();
        for (JsonElement item : all) {
            if (matches(item.getAsJsonObject(), "provider", providers) && matches(item.getAsJsonObject(), "brand", brands)) {
                found.add(item);
            }
        }
        int from = skip == null ? 0 : Integer.parseInt(skip);
        int count = take == null ? found.size() : Integer.parseInt(take);
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + count; i++) page.add(found.get(i));
        return DealerServer.result(page);
    }

    private synchronized String article(String id) throws IOException {
        JsonObject article = read("news/" + id);
        int likes = article.has("LikesCount") ? article.get("LikesCount").getAsInt() : 0;
        article.addProperty("isLikedByCurrentUser", liked.contains(id));
        article.addProperty("LikesCount", likes + (liked.contains(id) ? 1 : 0));
        article.addProperty("commentsCount", comments(id).getAsJsonArray("result").size());
        return article.toString();
    }

    private synchronized String like(String id, boolean like) {
        if (like) liked.add(id); else liked.remove(id);
        return "{}";
    }

    private synchronized JsonObject comments(String id) throws IOException {
        JsonObject all = read("news/" + id + "/comments");
        if (comments.has(id)) all.getAsJsonArray("result").addAll(comments.getAsJsonArray(id));
        return all;
    }

    private synchronized String comment(String id, String body) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id + "-c" + (comments.has(id) ? comments.getAsJsonArray(id).size() + 1 : 1));
        comment.addProperty("text", new JsonParser().parse(body).getAsJsonObject().get("text").getAsString());
        comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        JsonObject user = new JsonObject();
        user.addProperty("id", "me");
        user.addProperty("name", "Me");
        comment.add("user", user);
        if (!comments.has(id)) comments.add(id, new JsonArray());
        comments.getAsJsonArray(id).add(comment);
        return "{}";
    }

    private static boolean holds(JsonObject item, String field, String query) {
        return item.has(field) && item.get(field).getAsString().toLowerCase(Locale.ROOT).contains(query);
    }

    /** The staff whose name holds the query, each with its dealer, and the news too if asked. */
    private String search(String query, boolean withNews) throws IOException {
        String wanted = query == null ? "" : query.toLowerCase(Locale.ROOT);
        JsonArray staff = new JsonArray();
        File[] dealers = new File(data, "dealers").listFiles(File::isDirectory);
        for (File dealer : dealers == null ? new File[0] : dealers) {
            for (JsonElement member : read("dealers/" + dealer.getName() + "/employees").getAsJsonArray("result")) {
                if (!holds(member.getAsJsonObject(), "name", wanted)) continue;
                JsonObject found = member.getAsJsonObject().deepCopy();
                JsonObject of = new JsonObject();
                of.addProperty("id", dealer.getName());
                found.add("dealer", of);
                staff.add(found);
            }
        }
        JsonArray news = new JsonArray();
        for (JsonElement item : withNews ? read("feed").getAsJsonArray("result") : new JsonArray()) {
            if (holds(item.getAsJsonObject(), "title", wanted) || holds(item.getAsJsonObject(), "content", wanted)) news.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("addressBook", staff);
        result.add("feed", news);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer.toString();
    }
}
