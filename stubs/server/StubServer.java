// Stand-in for the app's servers (the *.example hosts): the POST /api/public/api/... calls and the
// GET /resource/<name> files, answered on a loopback port from the data folder stubs/server-data/.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private static final String API = "/api/public/api/";
    private static final String CDN = "https://cdn.example/resource/";

    private final HttpServer http;
    private final File resourceDir;
    private final JsonObject index;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    private StubServer(int port, File dataDir) throws IOException {
        resourceDir = new File(dataDir, "resource").getCanonicalFile();
        index = new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, "index.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(API, this::api);
        http.createContext("/resource/", this::resource);
        http.start();
    }

    /** Starts on the given loopback port (0 = a free one), serving stubs/server-data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File("stubs/server-data"));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(API.length());
        JsonObject body;
        try {
            body = new JsonParser().parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(ex, 400, "Request body must be a JSON object", null, null);
            return;
        }
        if (name.equals("doLoginForGuest")) {
            JsonObject data = new JsonObject();
            data.addProperty("token", newToken());
            reply(ex, 200, "Login successful", null, data);
            return;
        }
        if (!name.matches("getCatalogBySubCategoryId|getImagesByCatalogId|getAudioByCatalogId|getLinkList")) {
            reply(ex, 404, "Unknown API " + name, null, null);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
            reply(ex, 401, "Session expired or invalid; use the new token", newToken(), null);
            return;
        }
        try {
            reply(ex, 200, "OK", null, answer(name, body));
        } catch (RuntimeException e) {
            reply(ex, 400, "Missing or invalid field in the request", null, null);
        }
    }

    private JsonObject answer(String name, JsonObject body) {
        if (name.equals("getCatalogBySubCategoryId")) {
            int subCategoryId = body.get("sub_category_id").getAsInt();
            JsonArray list = new JsonArray();
            JsonArray catalogs = index.getAsJsonObject("sub_categories").getAsJsonArray(String.valueOf(subCategoryId));
            for (JsonElement e : catalogs != null ? catalogs : new JsonArray()) {
                JsonObject catalog = e.getAsJsonObject().deepCopy();
                catalog.remove("images");
                catalog.remove("audio");
                catalog.addProperty("sub_category_id", subCategoryId);
                addImage(catalog, "", catalog.remove("thumbnail").getAsString());
                list.add(catalog);
            }
            return page(body, list, "category_list");
        }
        if (name.equals("getLinkList")) {
            JsonArray list = new JsonArray();
            JsonArray ids = new JsonArray();
            for (JsonElement e : index.getAsJsonArray("links")) {
                JsonObject link = e.getAsJsonObject().deepCopy();
                addImage(link, "", link.remove("banner").getAsString());
                addImage(link, "app_logo_", link.remove("logo").getAsString());
                ids.add(link.get("advertise_link_id"));
                list.add(link);
            }
            JsonObject data = page(body, list, "link_list");
            data.add("advertise_id_list", ids);
            data.addProperty("last_sync_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            return data;
        }
        int catalogId = body.get("catalog_id").getAsInt();
        JsonObject catalog = findCatalog(catalogId);
        JsonArray list = new JsonArray();
        if (name.equals("getImagesByCatalogId")) {
            JsonArray images = catalog != null && catalog.has("images") ? catalog.getAsJsonArray("images") : new JsonArray();
            for (int i = 0; i < images.size(); i++) {
                JsonObject image = new JsonObject();
                image.addProperty("img_id", catalogId * 100 + i + 1);
                addImage(image, "", images.get(i).getAsString());
                list.add(image);
            }
            JsonObject data = page(body, list, "image_list");
            data.addProperty("category_name", catalog != null ? catalog.get("name").getAsString() : null);
            return data;
        }
        JsonArray audio = catalog != null && catalog.has("audio") ? catalog.getAsJsonArray("audio") : new JsonArray();
        for (int i = 0; i < audio.size(); i++) {
            JsonObject track = audio.get(i).getAsJsonObject().deepCopy();
            String file = track.remove("file").getAsString();
            track.addProperty("img_id", catalogId * 100 + i + 1);
            track.addProperty("audio_file", CDN + file);
            track.addProperty("format_name", file.substring(file.lastIndexOf('.') + 1));
            describeWav(track, new File(resourceDir, file));
            list.add(track);
        }
        return page(body, list, "result");
    }

    private JsonObject findCatalog(int catalogId) {
        for (Map.Entry<String, JsonElement> sub : index.getAsJsonObject("sub_categories").entrySet()) {
            for (JsonElement e : sub.getValue().getAsJsonArray()) {
                if (e.getAsJsonObject().get("catalog_id").getAsInt() == catalogId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // One page of the list: page (from 1) and item_count from the body; without item_count, all.
    private static JsonObject page(JsonObject body, JsonArray all, String key) {
        int count = body.has("item_count") ? body.get("item_count").getAsInt() : all.size();
        int page = body.has("page") ? body.get("page").getAsInt() : 1;
        int from = Math.min(all.size(), (page - 1) * count);
        int to = Math.min(all.size(), from + count);
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) {
            items.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(key, items);
        data.addProperty("total_record", all.size());
        data.addProperty("is_next_page", to < all.size());
        return data;
    }

    private static void addImage(JsonObject target, String prefix, String file) {
        for (String size : new String[]{"thumbnail_img", "compressed_img", "original_img"}) {
            target.addProperty(prefix + size, CDN + file);
        }
    }

    // Duration (HH:mm:ss), size (MB) and bit rate read from the WAV header.
    private static void describeWav(JsonObject track, File file) {
        try {
            byte[] header = new byte[44];
            try (InputStream in = Files.newInputStream(file.toPath())) {
                in.read(header);
            }
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int byteRate = b.getInt(28);
            long seconds = Math.round(b.getInt(40) / (double) byteRate);
            track.addProperty("duration", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            track.addProperty("bit_rate", String.valueOf(byteRate * 8));
            track.addProperty("size", file.length() / 1048576.0);
        } catch (IOException e) {
            throw new IllegalStateException("unreadable " + file, e);
        }
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte x : bytes) {
            token.append(String.format("%02x", x));
        }
        tokens.add(token.toString());
        return token.toString();
    }

    private static void reply(HttpExchange ex, int code, String message, String cause, JsonObject data) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.addProperty("cause", cause);
        json.add("data", data != null ? data : new JsonObject());
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void resource(HttpExchange ex) throws IOException {
        File file = new File(resourceDir, ex.getRequestURI().getPath().substring("/resource/".length()));
        if (!file.isFile()) {
            send(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        send(ex, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        readAll(ex.getRequestBody());
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
