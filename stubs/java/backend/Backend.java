// Stand-in for the CaltaRel JSON backend (base /v1/), written from the app's calls only
// (RegisterTabFragment, MyProductsAdapter, MyProductsActivity, BarcodeSearchResults,
// SearchAdapter, SearchDetailActivity, ShareActivity, FeedbackActivity). A small HTTP server on
// 127.0.0.1 with its own in-memory users, tokens, tracks and feedback, and a product catalog read
// from stubs/catalog.json (system property caltarel.catalog overrides the path).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Backend {

    /** A 1x1 grey PNG, the answer to every GET /v1/images/... */
    private static final byte[] PNG = HexFormat.of().parseHex(
            "89504e470d0a1a0a0000000d49484452000000010000000108000000003a7e9b55"
            + "0000000a49444154789c6338000000c200c1525e57510000000049454e44ae426082");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Every feedback body received, in order. */
    public final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    /** "METHOD /path" of every request, query stripped, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final JsonArray catalog;
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private long nextTrackId = 1;

    private static class User {
        String username;
        final List<JsonObject> tracks = new ArrayList<>();
    }

    private Backend(HttpServer server, JsonArray catalog) {
        this.server = server;
        this.catalog = catalog;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) {
        Path file = Path.of(System.getProperty("caltarel.catalog", "stubs/catalog.json"));
        try {
            if (!Files.isRegularFile(file)) {
                throw new IOException("No catalog at " + file.toAbsolutePath()
                        + " (run from the project root or set -Dcaltarel.catalog=FILE)");
            }
            JsonArray catalog = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            Backend backend = new Backend(server, catalog);
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).url());
    }

    // ---- the work, shared by the routes and the Java API ----

    /** {username, token} for a new user, or {message} when the input is missing or taken. */
    public synchronized JsonObject register(String email, String password) {
        if (email == null || email.isBlank() || password == null || password.isEmpty()) {
            return message("Email and password are required.");
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (usersByEmail.containsKey(key)) {
            return message("A user with that email already exists.");
        }
        User user = new User();
        int at = key.indexOf('@');
        user.username = at > 0 ? key.substring(0, at) : key;
        String token = UUID.randomUUID().toString();
        usersByEmail.put(key, user);
        usersByToken.put(token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("username", user.username);
        answer.addProperty("token", token);
        return answer;
    }

    /** The user's tracks, oldest first. Throws IllegalArgumentException for an unknown token. */
    public synchronized JsonArray tracks(String token) {
        JsonArray result = new JsonArray();
        for (JsonObject track : user(token).tracks) {
            result.add(track.deepCopy());
        }
        return result;
    }

    /** Creates one track per product with a url; answers the created tracks. */
    public synchronized JsonArray addTracks(String token, JsonArray products) {
        User user = user(token);
        JsonArray created = new JsonArray();
        for (JsonElement element : products) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject given = element.getAsJsonObject();
            String url = str(given, "url");
            if (url == null || url.isEmpty()) {
                continue;
            }
            JsonObject track = new JsonObject();
            track.addProperty("id", nextTrackId++);
            track.addProperty("status", 1);
            track.addProperty("is_private", "true".equals(str(given, "is_private")));
            track.add("product", trackedProduct(url, given));
            user.tracks.add(track);
            created.add(track.deepCopy());
        }
        return created;
    }

    private synchronized int deleteTracks(String token, JsonArray ids) {
        User user = user(token);
        List<Long> gone = new ArrayList<>();
        for (JsonElement id : ids) {
            gone.add(id.getAsLong());
        }
        int before = user.tracks.size();
        user.tracks.removeIf(track -> gone.contains(track.get("id").getAsLong()));
        return before - user.tracks.size();
    }

    /** Catalog products whose name or merchant contains q, case-insensitive, flat. */
    private JsonArray search(String q) {
        if (q == null || q.isBlank()) {
            return new JsonArray();
        }
        String needle = q.trim().toLowerCase(Locale.ROOT);
        return offers(item -> contains(str(item, "name"), needle)
                || contains(str(item, "merchant"), needle));
    }

    private JsonArray barcode(String barcode) {
        return offers(item -> barcode.equals(str(item, "barcode")));
    }

    private void addFeedback(JsonObject body) {
        feedback.add(body.deepCopy());
        System.out.println("feedback: " + GSON.toJson(body));
    }

    private User user(String token) {
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new IllegalArgumentException("Invalid token.");
        }
        return user;
    }

    /** The product part of a track: the catalog's details, else the given fields, else "None". */
    private JsonObject trackedProduct(String url, JsonObject given) {
        JsonObject source = catalogItem(url);
        if (source == null) {
            source = new JsonObject();
            for (String key : new String[] {"name", "merchant", "currency", "currency_symbol", "image_url"}) {
                String value = str(given, key);
                if (value != null && !value.isEmpty()) {
                    source.addProperty(key, value);
                }
            }
            Double price = num(given, "price");
            if (price != null && price > 0) {
                source.addProperty("original_price", price);
                source.addProperty("current_price", price);
            }
            source.addProperty("availability", 1);
        }
        JsonObject product = new JsonObject();
        String name = str(source, "name");
        product.addProperty("name", name == null || name.isEmpty() ? "None" : name);
        copy(source, product, "merchant", "currency", "currency_symbol");
        product.addProperty("url", url);
        copy(source, product, "availability", "original_price", "current_price");
        String image = imageUrl(str(source, "image_url"));
        if (image != null) {
            JsonObject info = new JsonObject();
            info.addProperty("url", image);
            JsonArray images = new JsonArray();
            images.add(info);
            product.add("images", images);
        }
        return product;
    }

    /** Catalog items passing the test, as flat products {name,url,image_url,merchant,price,...}. */
    private JsonArray offers(Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement element : catalog) {
            JsonObject item = element.getAsJsonObject();
            if (!test.test(item)) {
                continue;
            }
            JsonObject flat = new JsonObject();
            copy(item, flat, "name", "url");
            String image = imageUrl(str(item, "image_url"));
            if (image != null) {
                flat.addProperty("image_url", image);
            }
            copy(item, flat, "merchant");
            if (item.has("current_price") && !item.get("current_price").isJsonNull()) {
                flat.add("price", item.get("current_price"));
            }
            copy(item, flat, "currency", "currency_symbol");
            result.add(flat);
        }
        return result;
    }

    private JsonObject catalogItem(String url) {
        for (JsonElement element : catalog) {
            if (url.equals(str(element.getAsJsonObject(), "url"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Catalog paths like images/p1.png are served by this server; full urls stay as they are. */
    private String imageUrl(String image) {
        if (image == null || image.isEmpty()) {
            return null;
        }
        if (image.startsWith("http://") || image.startsWith("https://")) {
            return image;
        }
        return url() + (image.startsWith("/") ? image.substring(1) : image);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            requests.add(method + " " + path);
            byte[] body = exchange.getRequestBody().readAllBytes();

            if (method.equals("GET") && path.startsWith("/v1/images/")) {
                send(exchange, 200, "image/png", PNG);
                return;
            }
            JsonElement answer = null;
            if (path.startsWith("/v1/")) {
                String route = path.substring(4).replaceAll("/+$", "");
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                try {
                    answer = route(method + " " + route, query, body);
                } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
                    answer = message(e.getMessage());
                }
            }
            int status = 200;
            if (answer == null) {
                status = 404;
                answer = message("Not found: " + method + " " + path);
            }
            send(exchange, status, "application/json; charset=utf-8",
                    GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json; charset=utf-8",
                    GSON.toJson(message(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The answer for "METHOD route" (route without /v1/ and trailing slash); null when none. */
    private JsonElement route(String call, Map<String, String> query, byte[] body) {
        switch (call) {
            case "POST users/register": {
                JsonObject json = json(body);
                return register(str(json, "email"), str(json, "password"));
            }
            case "GET tracks": {
                JsonArray all = tracks(query.get("token"));
                int limit = query.containsKey("limit") ? number(query.get("limit")) : all.size();
                JsonArray results = new JsonArray();
                for (int i = 0; i < Math.min(limit, all.size()); i++) {
                    results.add(all.get(i));
                }
                return results(results);
            }
            case "POST tracks": {
                JsonObject json = json(body);
                return results(addTracks(str(json, "token"), array(json, "products")));
            }
            case "POST tracks/bulk-delete": {
                JsonObject json = json(body);
                JsonObject answer = new JsonObject();
                answer.addProperty("deleted", deleteTracks(str(json, "token"), array(json, "tracks")));
                return answer;
            }
            case "GET search": {
                String code = query.get("barcode");
                if (code != null && !code.isEmpty()) {
                    return barcode(code);
                }
                return results(search(query.get("q")));
            }
            case "POST feedback": {
                addFeedback(json(body));
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "ok");
                return answer;
            }
            default:
                return null;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            map.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("limit must be a number.");
        }
    }

    // ---- JSON helpers ----

    private static JsonObject json(byte[] body) {
        JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!json.isJsonObject()) {
            throw new IllegalArgumentException("The body must be a JSON object.");
        }
        return json.getAsJsonObject();
    }

    private static JsonArray array(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonArray()) {
            throw new IllegalArgumentException(key + " must be a list.");
        }
        return json.getAsJsonArray(key);
    }

    private static JsonObject results(JsonArray results) {
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    /** The value as a string; null when absent, JSON null, an object or an array. */
    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static Double num(JsonObject json, String key) {
        try {
            String value = str(json, key);
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Copies the keys that are present and not JSON null. */
    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key) && !from.get(key).isJsonNull()) {
                to.add(key, from.get(key));
            }
        }
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }
}
