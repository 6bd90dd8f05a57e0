/*
 * Loads a JSON data file, stamps dated items relative to today, notes the highest sync and comment
 * ids, and then answers on a localhost HTTP server. Each two-part POST path under a known base has
 * its form decoded and is routed by its last part to a handler, under a lock on the server. Any
 * path that names an uploaded image gets those bytes back. Anything else gets JSON, or a 404 with
 * an empty object. Sync handlers return items whose sync_id is above the client's cursor. Edits
 * and deletions bump the global sync id so that changed posts show up again, and per-user keys in
 * sets and maps record upvotes, reports, answers and applications.
 */
package com.nortazo.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend server (not available here): answers every call of
 * com.nortazo.model.ApiService on the JDK's HTTP server, computed from a data file (see
 * stubs/backend-data.json) and from the requests it has seen. State lives in memory only.
 * Calls are form posts to BASE/path/name, where path is api/, home/, career/ or edu/; uploaded
 * post images are served at BASE/images/.
 */
public class BackendServer {

    private static final Set<String> BASES = new HashSet<>(java.util.Arrays.asList("api", "home", "career", "edu"));

    private final HttpServer server;
    private final JsonObject data;
    /** Per user: "tests" and "readings" mark that the user has synced since the last reset. */
    private final Map<String, Set<String>> cursors = new HashMap<>();
    private final Set<String> upvotes = new HashSet<>();
    private final Set<String> reports = new HashSet<>();
    private final Set<String> applications = new HashSet<>();
    private final Map<String, String> answers = new HashMap<>();
    /** Uploaded post images by path. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private long lastSyncId;
    private long lastCommentId;

    private BackendServer(int port, Reader dataReader) throws IOException {
        data = JsonParser.parseReader(dataReader).getAsJsonObject();
        for (String list : new String[]{"tests", "readings", "posts"}) {
            for (JsonElement e : arr(list)) {
                JsonObject item = e.getAsJsonObject();
                lastSyncId = Math.max(lastSyncId, num(item, "sync_id"));
                if (item.has("days_ago")) {
                    Date date = new Date(System.currentTimeMillis() - num(item, "days_ago") * 24 * 60 * 60 * 1000);
                    item.addProperty(list.equals("posts") ? "post_date" : "add_date", format(date));
                }
            }
        }
        for (JsonElement e : arr("comments")) {
            lastCommentId = Math.max(lastCommentId, num(e.getAsJsonObject(), "comment_id"));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving the data read from data on port (0 picks a free port). */
    public static BackendServer start(int port, Reader data) throws IOException {
        return new BackendServer(port, data);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves stubs/backend-data.json (or the file given) on port 8642 until stopped. */
    public static void main(String[] args) throws IOException {
        BackendServer s = start(8642, new FileReader(args.length > 0 ? args[0] : "stubs/backend-data.json"));
        System.out.println("Backend stand-in on http://localhost:" + s.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        Object answer = null;
        int code = 200;
        if (parts.length == 3 && BASES.contains(parts[1]) && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            synchronized (this) {
                answer = call(parts[2], form);
            }
        }
        byte[] body = images.get(path);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        if (body == null) {
            if (answer == null) {
                code = 404;
                answer = new JsonObject();
            }
            body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object call(String name, Map<String, String> f) {
        String userId = f.getOrDefault("user_id", "");
        JsonObject user = find("users", "user_id", userId);
        switch (name) {
            case "getContent":
                return content(f.get("id"));
            case "getUserDetails":
                return userDetails(user);
            case "getResult":
                return result(userId, f.get("test_id"));
            case "syncTests":
                return syncTests(userId, user, f.get("max_test_id"));
            case "getAppReadings":
                return syncReadings(userId, user, f.get("max_reading_sync_id"));
            case "resetUserSync":
                if (user == null) {
                    return flag(0);
                }
                cursors.remove(userId);
                return flag(1);
            case "getCareerQueries":
                return careerQueries(Long.parseLong(f.get("last_id")));
            case "getAppConfiguration":
                return configuration(user);
            case "getPosts":
                return posts(userId, f.get("community_ids"), f.get("max_sync_id"));
            case "updatePostStatus":
                return updatePost(userId, f);
            case "insertComment":
                return insertComment(user, f);
            case "deleteComment":
                return deleteComment(userId, f.get("comment_id"));
            case "updateComment":
                return updateComment(userId, f.get("comment_id"), f.get("comment"));
            case "getComments":
                return comments(userId, f.get("post_id"), Integer.parseInt(f.get("start")));
            case "deletePost":
                return deletePost(userId, f.get("post_id"));
            case "reportSpam":
                return reportSpam(userId, f.get("target_id"), f.get("action_type"));
            case "upvotePost":
                return upvote(userId, "post", "post_id", f.get("post_id"), "upvote_count");
            case "upvoteComment":
                return upvote(userId, "comment", "comment_id", f.get("comment_id"), "upvote_count");
            case "applyForJob":
                return applyForJob(userId, f.get("post_id"), f.get("mode"));
            case "submitQuestionAnswer":
                return answerQuestion(userId, f.get("post_id"), f.get("answer"));
            default:
                return null;
        }
    }

    private JsonObject content(String id) {
        JsonObject answer = new JsonObject();
        JsonObject reading = find("readings", "id", id);
        if (reading == null) {
            reading = find("readings", "hash", id);
        }
        answer.addProperty("flag", reading == null ? "0" : "1");
        if (reading != null) {
            answer.addProperty("content", str(reading, "content"));
        }
        return answer;
    }

    private JsonObject userDetails(JsonObject user) {
        JsonObject answer = user == null ? new JsonObject() : user.deepCopy();
        answer.addProperty("flag", user == null ? 0 : 1);
        return answer;
    }

    private JsonObject result(String userId, String testId) {
        JsonObject answer = new JsonObject();
        JsonObject result = null;
        for (JsonElement e : arr("results")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "user_id").equals(userId) && str(r, "test_id").equals(testId)) {
                result = r;
            }
        }
        answer.addProperty("status", result == null ? "0" : "1");
        if (result != null) {
            answer.add("total_correct", result.get("total_correct"));
            answer.add("total_wrong", result.get("total_wrong"));
            answer.add("comments", result.get("comments"));
        }
        return answer;
    }

    /**
     * Items of list whose sync_id is above the cursor sent; a user who has not synced this list
     * since a reset gets all of them. Answers the items and the highest sync_id.
     */
    private JsonArray changedSince(String userId, String list, String cursorSent, long[] max) {
        Set<String> synced = cursors.computeIfAbsent(userId, k -> new HashSet<>());
        long cursor = synced.add(list) ? 0 : Long.parseLong(cursorSent == null ? "0" : cursorSent);
        JsonArray answer = new JsonArray();
        max[0] = cursor;
        for (JsonElement e : arr(list)) {
            long syncId = num(e.getAsJsonObject(), "sync_id");
            if (syncId > cursor) {
                answer.add(e.getAsJsonObject().deepCopy());
                max[0] = Math.max(max[0], syncId);
            }
        }
        return answer;
    }

    private JsonObject syncTests(String userId, JsonObject user, String cursor) {
        JsonObject answer = new JsonObject();
        long[] max = {Long.parseLong(cursor)};
        JsonArray tests = user == null ? new JsonArray() : changedSince(userId, "tests", cursor, max);
        // Status 1 only when tests follow: the app waits for their storing on status 1.
        answer.addProperty("status", tests.size() == 0 ? 0 : 1);
        for (JsonElement e : tests) {
            JsonObject test = e.getAsJsonObject();
            test.addProperty("attempt_status", result(userId, str(test, "test_id")).get("status").getAsInt());
        }
        answer.add("tests", tests);
        answer.addProperty("max_test_id", max[0]);
        return answer;
    }

    private JsonObject syncReadings(String userId, JsonObject user, String cursor) {
        JsonObject answer = new JsonObject();
        long[] max = {Long.parseLong(cursor)};
        JsonArray readings = user == null ? new JsonArray() : changedSince(userId, "readings", cursor, max);
        // The app empties its career options before storing any batch, so each batch carries them all.
        for (JsonElement e : readings.size() == 0 ? new JsonArray() : arr("readings")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "category").matches("career_options(_hin)?") && str(r, "status").equals("active") && !readings.contains(r)) {
                readings.add(r.deepCopy());
            }
        }
        answer.add("app_readings", readings);
        answer.addProperty("max_reading_sync_id", String.valueOf(max[0]));
        return answer;
    }

    private JsonObject careerQueries(long lastId) {
        JsonObject answer = new JsonObject();
        JsonArray careers = new JsonArray();
        for (JsonElement e : arr("careers")) {
            if (num(e.getAsJsonObject(), "id") > lastId) {
                careers.add(e);
            }
        }
        answer.add("careers", careers);
        answer.add("career_institutes", arr("career_institutes"));
        return answer;
    }

    private JsonObject configuration(JsonObject user) {
        JsonObject answer = data.getAsJsonObject("config").deepCopy();
        answer.addProperty("account_status", user == null ? "0" : str(user, "account_status"));
        answer.addProperty("is_admin", user != null && user.has("is_admin") && user.get("is_admin").getAsBoolean());
        return answer;
    }

    /** The post as this user sees it: their upvote, answer and application. */
    private JsonObject postFor(String userId, JsonObject post) {
        JsonObject answer = post.deepCopy();
        String postId = str(post, "post_id");
        answer.addProperty("upvote_flag", upvotes.contains(userId + "/post/" + postId) ? 1 : 0);
        String given = answers.get(userId + "/" + postId);
        answer.addProperty("ques_attempt_flag", given == null ? 0 : 1);
        answer.addProperty("ques_correct_flag", given != null && given.equals(str(post, "correct_response")) ? 1 : 0);
        if (given != null) {
            answer.addProperty("attempt_msg", attemptMessage(post, given));
        }
        return answer;
    }

    private JsonObject posts(String userId, String communityIds, String cursor) {
        Set<String> communities = new HashSet<>(java.util.Arrays.asList(communityIds.split(",")));
        JsonObject answer = new JsonObject();
        JsonArray posts = new JsonArray();
        long max = Long.parseLong(cursor);
        for (JsonElement e : arr("posts")) {
            JsonObject post = e.getAsJsonObject();
            long syncId = num(post, "sync_id");
            if (syncId > Long.parseLong(cursor) && (communityIds.isEmpty() || communities.contains(str(post, "community_id")))) {
                posts.add(postFor(userId, post));
                max = Math.max(max, syncId);
            }
        }
        answer.add("posts", posts);
        answer.addProperty("max_sync_id", String.valueOf(max));
        return answer;
    }

    private JsonObject updatePost(String userId, Map<String, String> f) {
        JsonObject post = find("posts", "post_id", f.get("post_id"));
        if (post == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("success", 0);
            return answer;
        }
        for (String key : new String[]{"community_id", "title", "desc", "tag", "video_url", "grp_hash_tag", "status"}) {
            post.addProperty(key, f.get(key));
        }
        String image = "";
        if (!f.get("post_image").isEmpty()) {
            // Each upload gets its own address, served by handle from memory.
            image = "/images/post_" + f.get("post_id") + "_" + images.size() + ".jpg";
            images.put(image, Base64.getMimeDecoder().decode(f.get("post_image")));
            image = "http://localhost:" + port() + image;
        }
        post.addProperty("post_image", image);
        post.addProperty("sync_id", ++lastSyncId);
        JsonObject answer = postFor(userId, post);
        answer.addProperty("success", 1);
        return answer;
    }

    private JsonObject insertComment(JsonObject user, Map<String, String> f) {
        JsonObject post = find("posts", "post_id", f.get("post_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", user == null || post == null ? "0" : "1");
        if (user != null && post != null) {
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", String.valueOf(++lastCommentId));
            comment.addProperty("post_id", f.get("post_id"));
            comment.addProperty("user_id", f.get("user_id"));
            comment.addProperty("first_name", f.get("first_name"));
            comment.addProperty("last_name", f.get("last_name"));
            comment.addProperty("image_path", f.get("image_path"));
            comment.addProperty("comment", f.get("comment"));
            comment.addProperty("comment_date", now());
            comment.addProperty("upvote_count", "0");
            arr("comments").add(comment);
            post.addProperty("comment_count", num(post, "comment_count") + 1);
            answer.addProperty("comment_id", lastCommentId);
        }
        return answer;
    }

    private JsonObject deleteComment(String userId, String commentId) {
        JsonObject comment = find("comments", "comment_id", commentId);
        if (comment == null || !str(comment, "user_id").equals(userId)) {
            return flag(0);
        }
        arr("comments").remove(comment);
        JsonObject post = find("posts", "post_id", str(comment, "post_id"));
        post.addProperty("comment_count", num(post, "comment_count") - 1);
        return flag(1);
    }

    private JsonObject updateComment(String userId, String commentId, String text) {
        JsonObject comment = find("comments", "comment_id", commentId);
        if (comment == null || !str(comment, "user_id").equals(userId)) {
            return flag(0);
        }
        comment.addProperty("comment", text);
        return flag(1);
    }

    private JsonArray comments(String userId, String postId, int start) {
        JsonArray answer = new JsonArray();
        int index = 0;
        for (JsonElement e : arr("comments")) {
            JsonObject comment = e.getAsJsonObject();
            if (str(comment, "post_id").equals(postId) && index++ >= start) {
                JsonObject c = comment.deepCopy();
                c.addProperty("upvote_flag", upvotes.contains(userId + "/comment/" + str(c, "comment_id")) ? 1 : 0);
                c.addProperty("current_date", now());
                answer.add(c);
            }
        }
        return answer;
    }

    private JsonObject deletePost(String userId, String postId) {
        JsonObject post = find("posts", "post_id", postId);
        if (post == null || !str(post, "user_id").equals(userId) || str(post, "status").equals("delete")) {
            return flag(0);
        }
        post.addProperty("status", "delete");
        post.addProperty("sync_id", ++lastSyncId);
        return flag(1);
    }

    /** 1 on the first report of a target by a user, 2 on a repeat, 0 for an unknown target. */
    private JsonObject reportSpam(String userId, String targetId, String type) {
        if (find(type.equals("post") ? "posts" : "comments", type + "_id", targetId) == null) {
            return flag(0);
        }
        return flag(reports.add(userId + "/" + type + "/" + targetId) ? 1 : 2);
    }

    /** 1 on the first upvote of a target by a user (counted), 0 on a repeat, 2 for no target. */
    private JsonObject upvote(String userId, String type, String key, String targetId, String countKey) {
        JsonObject target = find(type + "s", key, targetId);
        if (target == null) {
            return flag(2);
        }
        if (!upvotes.add(userId + "/" + type + "/" + targetId)) {
            return flag(0);
        }
        long count = Long.parseLong(str(target, countKey).isEmpty() ? "0" : str(target, countKey)) + 1;
        if (type.equals("post")) {
            target.addProperty(countKey, count);
        } else {
            target.addProperty(countKey, String.valueOf(count));
        }
        return flag(1);
    }

    private JsonObject applyForJob(String userId, String postId, String mode) {
        JsonObject post = find("posts", "post_id", postId);
        JsonObject answer = new JsonObject();
        if (post == null || !str(post, "post_type").equals("job")) {
            answer.addProperty("flag", 0);
            return answer;
        }
        boolean applied = applications.contains(userId + "/" + postId);
        if (!mode.equals("check")) {
            applications.add(userId + "/" + postId);
            applied = true;
        }
        answer.addProperty("flag", 1);
        answer.addProperty("applyflag", applied ? 1 : 0);
        answer.addProperty("msg", applied ? "You have applied for this job." : "Apply for this job.");
        return answer;
    }

    private JsonObject answerQuestion(String userId, String postId, String answerGiven) {
        JsonObject post = find("posts", "post_id", postId);
        JsonObject answer = new JsonObject();
        if (post == null || !str(post, "post_type").equals("question") || answers.containsKey(userId + "/" + postId)) {
            answer.addProperty("flag", 0);
            return answer;
        }
        answers.put(userId + "/" + postId, answerGiven);
        answer.addProperty("flag", 1);
        answer.addProperty("is_ques_correct", answerGiven.equals(str(post, "correct_response")) ? 1 : 0);
        answer.addProperty("attemptmsg", attemptMessage(post, answerGiven));
        return answer;
    }

    private static String attemptMessage(JsonObject post, String given) {
        String right = str(post, "correct_response");
        return given.equals(right) ? "Your answer " + given + " is correct." : "Your answer " + given + " is wrong, the right answer is " + right + ".";
    }

    private static JsonObject flag(int flag) {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", flag);
        return answer;
    }

    private JsonArray arr(String list) {
        if (!data.has(list)) {
            data.add(list, new JsonArray());
        }
        return data.getAsJsonArray(list);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : arr(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        return str(o, key).isEmpty() ? 0 : Long.parseLong(str(o, key));
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
