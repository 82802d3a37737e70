/*
 * Stand-in for the app's API and version server, used by the tests and the start. It plays the
 * WordPress-style REST server (http://plants-api.example/... and http://plants.example/... under
 * /wp-json/apprest/v1/) and the version page (http://app.example/appver/appver.html). Written for
 * this project from the app's callers. It keeps its data in memory, seeded from
 * stubs/server/stub/data.json (read relative to the working directory, the project dir), and
 * computes every answer from the request and that data.
 * It listens on 127.0.0.1 and is reached as an HTTP proxy: start() sets http.proxyHost/proxyPort.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    private static final String DATA_FILE = "stubs/server/stub/data.json";
    private static final String API = "/wp-json/apprest/v1/";
    private static final String[] TAXONOMIES = {"mazaj", "features", "effective_treatment", "contraindications"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> terms = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> plants = new LinkedHashMap<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<Integer, Set<Integer>> favourites = new HashMap<>();
    private int latestVersion = 1;
    private boolean maintenance;
    private volatile CountDownLatch held = new CountDownLatch(0);

    private ApiServer(JsonObject seed) throws IOException {
        for (JsonElement e : seed.getAsJsonArray("users")) put(users, "user_id", e);
        for (JsonElement e : seed.getAsJsonArray("terms")) put(terms, "term_id", e);
        for (JsonElement e : seed.getAsJsonArray("plants")) put(plants, "post_id", e);
        for (JsonElement e : seed.getAsJsonArray("news")) news.add(e.getAsJsonObject());
        // Binds to loopback on a port the system picks. The app's requests reach this stub only
        // because start() names it as the JVM's HTTP proxy, so a request for any host lands on the
        // same routes.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    private static void put(Map<Integer, JsonObject> map, String idKey, JsonElement e) {
        map.put(e.getAsJsonObject().get(idKey).getAsInt(), e.getAsJsonObject());
    }

    // ---- public API -------------------------------------------------------------------------

    /** Starts a server seeded from the data file and points the JVM's HTTP proxy at it. */
    public static ApiServer start() {
        try {
            ApiServer server = new ApiServer(readSeed());
            server.http.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops listening; the proxy properties stay, so later requests fail to connect. */
    public void stop() {
        http.stop(0);
        release();
        pool.shutdown();
    }

    /** Requests from now on wait unanswered until release() or stop(); stop() drops them. */
    public void hold() { held = new CountDownLatch(1); }

    public void release() { held.countDown(); }

    public synchronized void setLatestVersion(int ver) { latestVersion = ver; }

    /** While on, every request is answered 503 with an empty body. */
    public synchronized void setMaintenance(boolean on) { maintenance = on; }

    public synchronized boolean isFavourite(int userId, int postId) {
        return favourites.getOrDefault(userId, Set.of()).contains(postId);
    }

    /** A copy of the stored user with that email (user_id, user_login, user_email, user_pass, names), or null. */
    public synchronized JsonObject user(String email) {
        JsonObject u = userByEmail(email);
        return u == null ? null : u.deepCopy();
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private static JsonObject readSeed() throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] in = ex.getRequestBody().readAllBytes();
            try {
                // The request body is read before the wait. Each request then blocks on whatever
                // latch is current, so after hold() every answer is kept back until release() or
                // stop() counts that latch down; outside hold() the latch has count zero and the
                // wait returns at once.
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            int status;
            byte[] out = null;
            synchronized (this) {
                JsonObject answer = null;
                try {
                    // Maintenance answers 503 with no body for every path, the version page
                    // included. A route that throws gives 500 and an unknown path 404, both also
                    // without a body.
                    answer = maintenance ? null : route(ex.getRequestURI().getPath(), parse(in));
                    status = maintenance ? 503 : answer == null ? 404 : 200;
                } catch (RuntimeException e) {
                    status = 500;
                }
                if (answer != null) out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (out != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out == null ? -1 : out.length);
            if (out != null) ex.getResponseBody().write(out);
        }
    }

    private static JsonObject parse(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Null for an unknown path (404). */
    private JsonObject route(String path, JsonObject req) {
        if ("/appver/appver.html".equals(path)) return answer("lastVerNum", obj("ver", latestVersion));
        if (path == null || !path.startsWith(API)) return null;
        return switch (path.substring(API.length())) {
            case "loginUser" -> login(req);
            case "InsertUser" -> register(req);
            case "UpdateUser" -> updateUser(req);
            case "getHomeList" -> homeList();
            case "compactplantsmodel" -> plantList(req);
            case "updateplantsmodel" -> updatedPlants(req);
            case "SinglePlantsModel" -> singlePlant(req);
            case "setFav" -> setFav(req);
            case "favCompactPlantModel" -> favList(req);
            case "getNewsList" -> newsList();
            case "singleNews" -> singleNews(req);
            case "GetTerms" -> termList(req);
            default -> null;
        };
    }

    // ---- users ------------------------------------------------------------------------------

    private JsonObject login(JsonObject req) {
        JsonObject u = userByEmail(str(req, "user_login"));
        if (u == null || !u.get("user_pass").getAsString().equals(str(req, "user_pass")))
            return answer("userModels", obj("error", "ایمیل یا رمز عبور اشتباه است."));
        return answer("userModels", withError(u, "login_success"));
    }

    private JsonObject register(JsonObject req) {
        String email = str(req, "user_email");
        if (userByEmail(email) != null)
            return answer("userModels", obj("error", "این ایمیل قبلا ثبت شده است."));
        // New ids go one past the largest id held in memory, and registered users, changed
        // profiles and favourites last only as long as this server object, since each start()
        // seeds afresh from data.json.
        int id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
        JsonObject u = obj("user_id", id, "user_login", email, "user_email", email, "user_pass", str(req, "user_pass"),
                "first_name", text(req, "first_name"), "last_name", text(req, "last_name"));
        users.put(id, u);
        return answer("userModels", withError(u, "register_success"));
    }

    private JsonObject updateUser(JsonObject req) {
        JsonObject u = users.get(num(req, "user_id", -1));
        if (u == null) return answer("userModels", obj("error", "کاربر یافت نشد."));
        for (String key : new String[] {"first_name", "last_name"})
            if (str(req, key) != null) u.addProperty(key, str(req, key));
        if (!blank(str(req, "user_pass"))) u.addProperty("user_pass", str(req, "user_pass"));
        return answer("userModels", withError(u, "update_success"));
    }

    private JsonObject userByEmail(String email) {
        if (blank(email)) return null;
        for (JsonObject u : users.values())
            if (email.equalsIgnoreCase(u.get("user_email").getAsString())) return u;
        return null;
    }

    // ---- plants -----------------------------------------------------------------------------

    private JsonObject homeList() {
        JsonArray plantList = new JsonArray();
        newestPlants().stream().limit(6).forEach(p -> plantList.add(
                obj("Id", p.get("post_id"), "Title", p.get("title"), "ImgUrl", p.get("imgUrl"))));
        JsonArray newsList = new JsonArray();
        for (JsonObject n : newestNews())
            newsList.add(obj("Id", n.get("post_id"), "Title", n.get("title"), "Date", n.get("date"),
                    "Type", n.get("type"), "Media", text(n, "media"), "Source", n.get("source"),
                    "Link", text(n, "link"), "ImgUrl", n.get("imgUrl")));
        return answer("homeList", obj("plantList", plantList, "newsList", newsList));
    }

    private JsonObject plantList(JsonObject req) {
        int user = num(req, "user_id", -1), termId = num(req, "term_id", -1);
        String search = str(req, "search");
        JsonArray list = new JsonArray();
        for (JsonObject p : newestPlants()) {
            if (termId > 0 && !termIds(p).contains(termId)) continue;
            if (!blank(search) && !p.get("title").getAsString().contains(search.trim())) continue;
            list.add(compact(p, user));
        }
        return answer("newsModels", list);
    }

    private JsonObject updatedPlants(JsonObject req) {
        int user = num(req, "user_id", -1), since = num(req, "maxPostModified", 0);
        JsonArray list = new JsonArray();
        for (JsonObject p : newestPlants())
            if (p.get("postModified").getAsInt() > since) list.add(compact(p, user));
        return answer("newsModels", list);
    }

    private JsonObject singlePlant(JsonObject req) {
        JsonObject p = plants.get(num(req, "post_id", -1));
        if (p == null) return answer("newsModels", new JsonArray());
        JsonObject full = p.deepCopy();
        full.remove("terms");
        for (String tax : TAXONOMIES) {
            JsonArray list = new JsonArray();
            for (int id : termIds(p))
                if (tax.equals(terms.get(id).get("taxonomy").getAsString())) list.add(term(id));
            full.add(tax, list);
        }
        full.addProperty("favPost", isFavourite(num(req, "user_id", -1), p.get("post_id").getAsInt()));
        return answer("newsModels", full);
    }

    private JsonObject setFav(JsonObject req) {
        int user = num(req, "user_id", -1), post = num(req, "post_id", -1);
        String result;
        if (!users.containsKey(user) || !plants.containsKey(post)) {
            result = "problem-not-set-fav";
        } else if ("addFav".equals(str(req, "action"))) {
            result = favourites.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(post) ? "fav-set" : "az-ghabl-fav-boode";
        } else {
            result = favourites.getOrDefault(user, new LinkedHashSet<>()).remove(post) ? "fav-remove" : "not-in-fav-list";
        }
        return answer("favResult", obj("post_id", post, "error", result));
    }

    private JsonObject favList(JsonObject req) {
        int user = num(req, "user_id", -1);
        Set<Integer> favs = favourites.getOrDefault(user, Set.of());
        if (favs.isEmpty()) return answer("favPostLists", obj("title", "not-fav-list"));
        JsonArray list = new JsonArray();
        for (int id : favs) list.add(compact(plants.get(id), user));
        return answer("favPostLists", list);
    }

    private JsonObject compact(JsonObject p, int user) {
        return obj("post_id", p.get("post_id"), "title", p.get("title"), "imgUrl", thumb(p),
                "favPost", isFavourite(user, p.get("post_id").getAsInt()), "postModified", p.get("postModified"));
    }

    private List<JsonObject> newestPlants() {
        List<JsonObject> list = new ArrayList<>(plants.values());
        list.sort(Comparator.comparingInt((JsonObject p) -> p.get("postModified").getAsInt()).reversed());
        return list;
    }

    private static List<Integer> termIds(JsonObject p) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("terms")) ids.add(e.getAsInt());
        return ids;
    }

    // ---- terms and news ---------------------------------------------------------------------

    private JsonObject termList(JsonObject req) {
        String tax = str(req, "taxonomy");
        JsonArray list = new JsonArray();
        for (JsonObject t : terms.values())
            if (t.get("taxonomy").getAsString().equals(tax)) list.add(term(t.get("term_id").getAsInt()));
        return answer("termModels", list);
    }

    /** {term_id, name, taxonomy, count}, count being the number of plants having the term. */
    private JsonObject term(int id) {
        JsonObject t = terms.get(id).deepCopy();
        t.addProperty("count", plants.values().stream().filter(p -> termIds(p).contains(id)).count());
        return t;
    }

    private JsonObject newsList() {
        JsonArray list = new JsonArray();
        for (JsonObject n : newestNews())
            list.add(obj("post_id", n.get("post_id"), "titleNews", n.get("title"), "sourceNews", n.get("source"),
                    "link", text(n, "link"), "media", text(n, "media"), "imgUrl", thumb(n), "favPost", false,
                    "postDate", n.get("date"), "newsType", n.get("type")));
        return answer("newsList", list);
    }

    private JsonObject singleNews(JsonObject req) {
        int id = num(req, "post_id", -1);
        JsonArray list = new JsonArray();
        for (JsonObject n : news)
            if (n.get("post_id").getAsInt() == id) list.add(obj("newsContent", n.get("content")));
        return answer("newsPost", list);
    }

    /** Newest date first; the later id first on the same date. */
    private List<JsonObject> newestNews() {
        List<JsonObject> list = new ArrayList<>(news);
        list.sort(Comparator.comparing((JsonObject n) -> n.get("date").getAsString())
                .thenComparingInt(n -> n.get("post_id").getAsInt()).reversed());
        return list;
    }

    // ---- JSON helpers -----------------------------------------------------------------------

    /** {key: [items]}; a JsonArray item is used as the whole list. */
    private static JsonObject answer(String key, JsonElement item) {
        JsonArray list = item.isJsonArray() ? item.getAsJsonArray() : new JsonArray();
        if (!item.isJsonArray()) list.add(item);
        JsonObject o = new JsonObject();
        o.add(key, list);
        return o;
    }

    /** An object from key, value pairs; values are JsonElements, numbers, booleans or strings. */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) o.add(key, ((JsonElement) v).deepCopy());
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, (String) v);
        }
        return o;
    }

    private static JsonObject withError(JsonObject u, String error) {
        JsonObject copy = u.deepCopy();
        copy.addProperty("error", error);
        return copy;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** "" for an absent or null key. */
    private static String text(JsonObject o, String key) { return str(o, key) == null ? "" : str(o, key); }

    /** The thumbnail of an item's full image: "a.jpg" becomes "a-150x150.jpg". */
    private static String thumb(JsonObject item) { return item.get("imgUrl").getAsString().replace(".jpg", "-150x150.jpg"); }
}
