/*
 * Local replacement of the content servers the app calls (themes-api.example: homepage,
 * getallthemes, searchtheme, getallwallpapers, getallsounds, getcategorysounds, getlanguage under
 * /main/api/v3|v4|v7/; videoapi.example: /api/v3/getallparticle). It serves the small data set in
 * stubs/data (content.json and the files under stubs/data/files) on 127.0.0.1 and computes each
 * answer from the request: application id, page, category, languages, name, timestamp. Asset URLs
 * in the answers point at this server too. start() points the app's API clients here through the
 * system property content.api.host.
 */
package contentapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentApiServer {

    public static final String HOST_PROPERTY = "content.api.host";
    public static final String SERVER_PROPERTY = "content.api.server";
    public static final int PAGE_SIZE = 6;

    private static HttpServer server;
    private static String baseUrl;
    private static File dataDir;
    private static JsonObject data;

    /** Starts the server once per class loader; returns its base URL (http://127.0.0.1:port). */
    public static synchronized String start() {
        String running = System.getProperty(SERVER_PROPERTY);
        if (server == null && running != null) {
            // started by another class loader of this JVM (e.g. another Robolectric sandbox)
            System.setProperty(HOST_PROPERTY, running);
            return running;
        }
        if (server == null) {
            try {
                dataDir = new File(System.getProperty("content.data.dir", "stubs/data")).getAbsoluteFile();
                data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "content.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", ContentApiServer::handle);
                server.setExecutor(null);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("content server did not start", e);
            }
        }
        System.setProperty(SERVER_PROPERTY, baseUrl);
        System.setProperty(HOST_PROPERTY, baseUrl);
        // Other outside addresses the libraries call (Firebase, OneSignal, ad SDKs) go to this
        // server as HTTP(S) proxy, which refuses them; 127.0.0.1 itself is never proxied.
        for (String scheme : new String[]{"http", "https"}) {
            if (System.getProperty(scheme + ".proxyHost") == null) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(server.getAddress().getPort()));
            }
        }
        return baseUrl;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/files/")) {
                File file = new File(dataDir, path.substring(1)).getCanonicalFile();
                if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            JsonObject answer;
            switch (endpoint) {
                case "homepage": answer = homepage(q); break;
                case "getallthemes": answer = allThemes(q); break;
                case "searchtheme": answer = searchTheme(q); break;
                case "getallwallpapers": answer = wallpapers(q); break;
                case "getallsounds": answer = sounds(q); break;
                case "getcategorysounds": answer = categorySounds(q); break;
                case "getlanguage": answer = languages(q); break;
                case "getallparticle": answer = particles(q); break;
                default:
                    send(exchange, 404, "text/plain", ("no endpoint " + endpoint).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- answers ----

    static JsonObject homepage(Map<String, String> q) {
        JsonObject d = new JsonObject();
        d.add("themes_path", themePaths());
        JsonObject themes = new JsonObject();
        List<String> langs = list(q.get("lang_ids"));
        for (String appId : list(q.get("app_id_for_theme"))) {
            JsonObject app = app(appId);
            if (app == null) continue;
            List<String> filter = appId.equals(q.get("filter_lang_app_id")) ? langs : null;
            JsonArray cats = new JsonArray();
            JsonArray newThemes = new JsonArray();
            for (JsonElement t : app.getAsJsonArray("themes")) {
                if (inLanguages(t.getAsJsonObject(), filter) && "1".equals(str(t, "isNewRealise"))) newThemes.add(shortTheme(t.getAsJsonObject(), appId));
            }
            JsonObject newCat = new JsonObject();
            newCat.addProperty("Id", 0);
            newCat.addProperty("cn", "New");
            newCat.add("themes", newThemes);
            cats.add(newCat);
            for (JsonElement c : app.getAsJsonArray("categories")) {
                List<JsonObject> inCat = themesOf(app, c.getAsJsonObject().get("Id").getAsString(), filter);
                JsonObject cat = new JsonObject();
                cat.addProperty("Id", c.getAsJsonObject().get("Id").getAsInt());
                cat.addProperty("cn", str(c, "Cat_Name"));
                cat.addProperty("ttc", String.valueOf(inCat.size()));
                JsonArray arr = new JsonArray();
                // the home rows get a category's first page; app 27 (slider, games) comes with no other answer: all of it
                for (JsonObject t : appId.equals("27") ? inCat : page(inCat, 0, firstPage(app))) arr.add(shortTheme(t, appId));
                cat.add("themes", arr);
                cats.add(cat);
            }
            themes.add(appId, cats);
        }
        d.add("themes", themes);
        JsonObject walls = wallpaperApp(q.get("app_id_for_wallpaper"));
        if (walls != null) {
            JsonObject wp = new JsonObject();
            wp.addProperty("big_image_path", files("wallpapers"));
            wp.addProperty("small_image_path", files("wallpapers"));
            d.add("wallpapers_path", wp);
            JsonArray arr = new JsonArray();
            for (JsonElement c : walls.getAsJsonArray("categories")) {
                JsonObject cat = new JsonObject();
                cat.addProperty("id", c.getAsJsonObject().get("id").getAsInt());
                cat.addProperty("nm", str(c, "name"));
                JsonArray items = new JsonArray();
                for (JsonObject w : wallpapersOf(walls, c.getAsJsonObject().get("id").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("bt", str(w, "big_thumb"));
                    item.addProperty("st", str(w, "small_thumb"));
                    items.add(item);
                }
                cat.add("wallpaper", items);
                arr.add(cat);
            }
            d.add("wallpapers", arr);
        }
        JsonObject sounds = soundApp(q.get("app_id_for_ringtone"));
        if (sounds != null) {
            JsonObject rp = new JsonObject();
            rp.addProperty("sound_path", files("sounds"));
            rp.addProperty("sound_image", files("thumbs"));
            d.add("ringtones_path", rp);
            JsonArray arr = new JsonArray();
            for (JsonElement c : sounds.getAsJsonArray("categories")) {
                JsonObject cat = new JsonObject();
                cat.addProperty("id", c.getAsJsonObject().get("Sound_Category_Id").getAsInt());
                cat.addProperty("nm", str(c, "Category_Name"));
                JsonArray items = new JsonArray();
                for (JsonObject s : soundsOf(sounds, c.getAsJsonObject().get("Sound_Category_Id").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("ss", size("sounds", str(s, "Sound_full_url")));
                    item.addProperty("sn", str(s, "Sound_Name"));
                    item.addProperty("su", str(s, "Sound_full_url"));
                    item.addProperty("i", str(s, "image"));
                    items.add(item);
                }
                cat.add("sounds", items);
                arr.add(cat);
            }
            d.add("ringtones", arr);
        }
        JsonObject answer = status(true, "Home data");
        answer.add("data", d);
        return answer;
    }

    static JsonObject allThemes(Map<String, String> q) {
        JsonObject app = app(q.get("Application_Id"));
        List<String> langs = list(q.get("languages"));
        int page = integer(q.get("page"));
        String categoryId = q.get("category_id");
        JsonObject answer = withThemePaths(status(app != null, app == null ? "No themes" : "Theme list"));
        JsonArray dataArr = new JsonArray();
        JsonArray newTheme = new JsonArray();
        if (app != null && categoryId == null && !changedSince(q.get("timestamps"))) {
            answer.addProperty("message", "Not change in theme");
        } else if (app != null) {
            // an asked category comes first and the app's others follow: the game zone reads the
            // first one of its answer, the how-to screen the "HowToUse" one of the same answer
            List<JsonElement> categories = new ArrayList<>();
            for (JsonElement c : app.getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("Id").getAsString().equals(categoryId)) categories.add(0, c);
                else categories.add(c);
            }
            for (JsonElement c : categories) {
                String id = c.getAsJsonObject().get("Id").getAsString();
                List<JsonObject> inCat = themesOf(app, id, langs);
                JsonObject cat = new JsonObject();
                cat.addProperty("Id", c.getAsJsonObject().get("Id").getAsInt());
                cat.addProperty("Cat_Name", str(c, "Cat_Name"));
                cat.addProperty("Category_image", str(c, "Category_image"));
                cat.addProperty("themes_total_count", inCat.size());
                JsonArray arr = new JsonArray();
                for (JsonObject t : page(inCat, page, firstPage(app))) arr.add(longTheme(t));
                cat.add("themes", arr);
                dataArr.add(cat);
            }
            for (JsonElement t : app.getAsJsonArray("themes")) {
                if (inLanguages(t.getAsJsonObject(), langs) && "1".equals(str(t, "isNewRealise"))) newTheme.add(longTheme(t.getAsJsonObject()));
            }
        }
        answer.add("newTheme", newTheme);
        answer.add("data", dataArr);
        return answer;
    }

    static JsonObject searchTheme(Map<String, String> q) {
        JsonObject app = app(q.get("Application_Id"));
        String name = q.getOrDefault("name", "").trim().toLowerCase();
        JsonArray found = new JsonArray();
        if (app != null && !name.isEmpty()) {
            for (JsonElement t : app.getAsJsonArray("themes")) {
                if (!str(t, "Theme_Name").toLowerCase().contains(name)) continue;
                JsonObject o = longTheme(t.getAsJsonObject());
                // the theme search's caller (5) prefixes the thumbnails and sound but takes the bundle (Theme_Info) whole;
                // the song search's (36) prefixes the bundle too
                if (!"36".equals(q.get("Application_Id")) && !str(o, "Theme_Info").isEmpty()) o.addProperty("Theme_Info", files("bundles") + str(o, "Theme_Info"));
                found.add(o);
            }
        }
        JsonObject answer = withThemePaths(status(found.size() > 0, found.size() > 0 ? "Search result" : "No theme found"));
        answer.add("data", found);
        return answer;
    }

    static JsonObject wallpapers(Map<String, String> q) {
        JsonObject walls = wallpaperApp(q.get("Application_Id"));
        int page = integer(q.get("page"));
        String categoryId = q.get("category_id");
        JsonObject answer = status(walls != null, walls == null ? "No wallpapers" : "Wallpaper list");
        answer.addProperty("category_image_path", files("wallpapers"));
        answer.addProperty("big_image_path", files("wallpapers"));
        answer.addProperty("small_image_path", files("wallpapers"));
        JsonArray arr = new JsonArray();
        if (walls != null) {
            for (JsonElement c : walls.getAsJsonArray("categories")) {
                String id = c.getAsJsonObject().get("id").getAsString();
                if (categoryId != null && !categoryId.equals(id)) continue;
                List<JsonObject> inCat = wallpapersOf(walls, id);
                JsonObject cat = new JsonObject();
                cat.addProperty("id", c.getAsJsonObject().get("id").getAsInt());
                cat.addProperty("name", str(c, "name"));
                cat.addProperty("category_image", str(c, "category_image"));
                cat.addProperty("wallpaper_count", inCat.size());
                JsonArray items = new JsonArray();
                for (JsonObject w : page(inCat, page, PAGE_SIZE)) items.add(w.deepCopy());
                cat.add("wallpaper", items);
                arr.add(cat);
            }
        }
        answer.add("data", arr);
        return answer;
    }

    static JsonObject sounds(Map<String, String> q) {
        JsonObject sounds = soundApp(q.get("Application_Id"));
        JsonObject answer = withSoundPaths(status(sounds != null, sounds == null ? "No sounds" : "Sound list"));
        JsonArray arr = new JsonArray();
        if (sounds != null) {
            for (JsonElement c : sounds.getAsJsonArray("categories")) {
                String id = c.getAsJsonObject().get("Sound_Category_Id").getAsString();
                List<JsonObject> inCat = soundsOf(sounds, id);
                JsonObject cat = new JsonObject();
                cat.addProperty("Sound_Category_Id", id);
                cat.addProperty("Category_Name", str(c, "Category_Name"));
                cat.addProperty("sound_total_count", String.valueOf(inCat.size()));
                JsonArray items = new JsonArray();
                for (JsonObject s : page(inCat, 0, PAGE_SIZE)) items.add(soundItem(s));
                cat.add("sounds", items);
                arr.add(cat);
            }
        }
        answer.add("data", arr);
        return answer;
    }

    static JsonObject categorySounds(Map<String, String> q) {
        JsonObject sounds = soundApp(q.get("Application_Id"));
        JsonObject answer = withSoundPaths(status(sounds != null, sounds == null ? "No sounds" : "Sound list"));
        JsonArray items = new JsonArray();
        if (sounds != null) {
            // the list's "load more": the sounds after those getallsounds gave
            for (JsonObject s : page(soundsOf(sounds, q.getOrDefault("Sound_Category_Id", "")), 1, PAGE_SIZE)) items.add(soundItem(s));
        }
        JsonObject d = new JsonObject();
        d.add("sounds", items);
        answer.add("data", d);
        return answer;
    }

    static JsonObject languages(Map<String, String> q) {
        String appId = q.getOrDefault("Application_Id", "");
        JsonArray arr = new JsonArray();
        for (JsonElement l : data.getAsJsonArray("languages")) {
            JsonObject lang = l.getAsJsonObject();
            boolean forApp = false;
            for (JsonElement a : lang.getAsJsonArray("apps")) forApp |= a.getAsString().equals(appId);
            if (!forApp) continue;
            JsonObject item = new JsonObject();
            item.addProperty("lang_id", lang.get("lang_id").getAsInt());
            item.addProperty("lang_title", str(lang, "lang_title"));
            item.addProperty("lang_country", str(lang, "lang_country"));
            item.addProperty("lang_img", files("thumbs") + str(lang, "lang_img"));
            arr.add(item);
        }
        JsonObject answer = status(arr.size() > 0, arr.size() > 0 ? "Language list" : "No languages");
        answer.addProperty("error", arr.size() > 0 ? 0 : 1);
        answer.add("data", arr);
        return answer;
    }

    /** The ad/promo data: items whose min_version is at most the version the app sends. */
    static JsonObject particles(Map<String, String> q) {
        int version = integer(q.get("Application_Id"));
        JsonObject ads = data.getAsJsonObject("ads");
        JsonObject answer = status(true, "Particle list");
        answer.addProperty("category_image_path", files("thumbs"));
        answer.addProperty("particle_path", files("bundles"));
        answer.addProperty("particle_image_path", files("thumbs"));
        JsonArray arr = new JsonArray();
        for (JsonElement c : ads.getAsJsonArray("categories")) {
            JsonObject cat = new JsonObject();
            String id = c.getAsJsonObject().get("pcat_id").getAsString();
            cat.addProperty("pcat_id", id);
            cat.addProperty("pcat_name", str(c, "pcat_name"));
            JsonArray items = new JsonArray();
            for (JsonElement p : ads.getAsJsonArray("items")) {
                JsonObject item = p.getAsJsonObject();
                if (!item.get("pcat_id").getAsString().equals(id) || item.get("min_version").getAsInt() > version) continue;
                JsonObject out = new JsonObject();
                out.addProperty("pcat_id", id);
                out.addProperty("part_name", str(item, "part_name"));
                out.addProperty("part_filepath", str(item, "part_filepath"));
                out.addProperty("part_image", str(item, "part_image"));
                out.addProperty("part_json", new Gson().toJson(absolute(item.getAsJsonObject("part_json").deepCopy())));
                items.add(out);
            }
            cat.add("particle", items);
            arr.add(cat);
        }
        answer.add("data", arr);
        return answer;
    }

    // ---- data set helpers ----

    static JsonObject app(String appId) {
        JsonObject apps = data.getAsJsonObject("apps");
        JsonObject app = appId != null && apps.has(appId) ? apps.getAsJsonObject(appId) : null;
        if (app == null || !app.has("themes_of")) return app;
        // an app answering another's themes in its own language: the music picker (36) gets the
        // music themes of 5, whose screen fills the same store
        JsonObject same = app(str(app, "themes_of")).deepCopy();
        for (JsonElement t : same.getAsJsonArray("themes")) t.getAsJsonObject().addProperty("Theme_lang", str(app, "Theme_lang"));
        return same;
    }

    static JsonObject wallpaperApp(String appId) {
        JsonObject w = data.getAsJsonObject("wallpapers");
        return appId != null && w.has(appId) ? w.getAsJsonObject(appId) : null;
    }

    static JsonObject soundApp(String appId) {
        JsonObject s = data.getAsJsonObject("sounds");
        return appId != null && s.has(appId) ? s.getAsJsonObject(appId) : null;
    }

    static List<JsonObject> themesOf(JsonObject app, String categoryId, List<String> langs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement t : app.getAsJsonArray("themes")) {
            if (t.getAsJsonObject().get("Cat_Id").getAsString().equals(categoryId) && inLanguages(t.getAsJsonObject(), langs)) out.add(t.getAsJsonObject());
        }
        return out;
    }

    static List<JsonObject> wallpapersOf(JsonObject walls, String categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement w : walls.getAsJsonArray("items")) {
            if (w.getAsJsonObject().get("category").getAsString().equals(categoryId)) out.add(w.getAsJsonObject());
        }
        return out;
    }

    static List<JsonObject> soundsOf(JsonObject sounds, String categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement s : sounds.getAsJsonArray("items")) {
            if (s.getAsJsonObject().get("category").getAsString().equals(categoryId)) out.add(s.getAsJsonObject());
        }
        return out;
    }

    /** A theme's language "0" means every language; no filter list means no filtering. */
    static boolean inLanguages(JsonObject theme, List<String> langs) {
        return langs == null || langs.isEmpty() || "0".equals(str(theme, "Theme_lang")) || langs.contains(str(theme, "Theme_lang"));
    }

    /**
     * Page 0, the first answer (homepage, getallthemes, getallwallpapers, getallsounds), gives a
     * category's first `first` items; a later page gives the rest: every "load more" of the app asks
     * for page "1", once.
     */
    static <T> List<T> page(List<T> items, int page, int first) {
        int split = Math.min(items.size(), first);
        return page <= 0 ? items.subList(0, split) : items.subList(split, items.size());
    }

    /**
     * Items of a category in a first answer: PAGE_SIZE, or the app's "first_page" in the data set
     * (0 for app 20, whose games and how-to are only ever asked for as page "1").
     */
    static int firstPage(JsonObject app) {
        return app.has("first_page") ? app.get("first_page").getAsInt() : PAGE_SIZE;
    }

    /** True when the data set changed after the timestamp the app last loaded at (or none given). */
    static boolean changedSince(String timestamp) {
        if (timestamp == null || timestamp.isEmpty()) return true;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return f.parse(data.get("updated").getAsString()).after(f.parse(timestamp));
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * The home page's short keys; file names are relative to themes_path, as the home parsers
     * prefix them. "ti" is taken as it is (a URL, sizes or text) but for the particles (33), whose
     * parser prefixes the sound path to it: there it is the song's file name.
     */
    static JsonObject shortTheme(JsonObject t, String appId) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", t.get("Id").getAsInt());
        o.addProperty("ci", t.get("Cat_Id").getAsInt());
        o.addProperty("tn", str(t, "Theme_Name"));
        o.addProperty("g", str(t, "GameobjectName"));
        o.addProperty("tl", str(t, "Theme_lang"));
        o.addProperty("ip", str(t, "Is_Preimum"));
        o.addProperty("nr", str(t, "isNewRealise"));
        o.addProperty("tc", str(t, "Theme_Counter"));
        o.addProperty("av", str(t, "App_Version"));
        o.addProperty("ts", str(t, "Thumnail_Small"));
        o.addProperty("tb", name(str(t, "Thumnail_Big")));
        o.addProperty("b", str(t, "Theme_Bundle"));
        o.addProperty("s", str(t, "SoundFile"));
        o.addProperty("ti", "33".equals(appId) ? name(str(t, "Theme_Info")) : absoluteValue(str(t, "Theme_Info")));
        o.addProperty("ss", size("sounds", str(t, "SoundFile")));
        return o;
    }

    static JsonObject longTheme(JsonObject t) {
        JsonObject o = absolute(t.deepCopy());
        o.addProperty("sound_size", String.valueOf(size("sounds", str(t, "SoundFile"))));
        return o;
    }

    static JsonObject soundItem(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("Sound_Name", str(s, "Sound_Name"));
        o.addProperty("Sound_full_url", str(s, "Sound_full_url"));
        o.addProperty("image", str(s, "image"));
        o.addProperty("Sound_Size", String.valueOf(size("sounds", str(s, "Sound_full_url"))));
        return o;
    }

    static JsonObject themePaths() {
        JsonObject p = new JsonObject();
        p.addProperty("bundle_path", files("bundles"));
        p.addProperty("thumb_big_path", files("thumbs"));
        p.addProperty("thumb_small_path", files("thumbs"));
        p.addProperty("sound_path", files("sounds"));
        p.addProperty("category_path", files("thumbs"));
        return p;
    }

    static JsonObject withThemePaths(JsonObject answer) {
        for (Map.Entry<String, JsonElement> e : themePaths().entrySet()) answer.add(e.getKey(), e.getValue());
        return answer;
    }

    static JsonObject withSoundPaths(JsonObject answer) {
        answer.addProperty("sound_path", files("sounds"));
        answer.addProperty("image_path", files("thumbs"));
        return answer;
    }

    static JsonObject status(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        o.addProperty("message", message);
        return o;
    }

    /** "@path" values of the data set name a file of this server: they become its URL. */
    static JsonObject absolute(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("@")) {
                o.addProperty(e.getKey(), absoluteValue(e.getValue().getAsString()));
            }
        }
        return o;
    }

    static String absoluteValue(String value) {
        return value.startsWith("@") ? baseUrl + "/files/" + value.substring(1) : value;
    }

    /** The file name of an "@folder/name" value (other values as they are). */
    static String name(String value) {
        return value.startsWith("@") ? value.substring(value.lastIndexOf('/') + 1) : value;
    }

    static String files(String folder) {
        return baseUrl + "/files/" + folder + "/";
    }

    static long size(String folder, String name) {
        File f = new File(new File(new File(dataDir, "files"), folder), name);
        return name.isEmpty() || !f.isFile() ? 0 : f.length();
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String s : Arrays.asList(csv.split(","))) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    static int integer(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".html")) return "text/html";
        return "application/octet-stream";
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
