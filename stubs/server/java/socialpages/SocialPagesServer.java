/*
 * Local replacement of the social pages the downloaders read (instagram.com, facebook.com,
 * fb.watch), on 127.0.0.1. It serves the data set stubs/data/social.json and the media files under
 * stubs/data/files, and builds each answer from the data set's entry for the request:
 *  - /p|reel|tv/<shortcode>/?__a=1: the post JSON (graphql.shortcode_media: id, owner, caption,
 *    display_resources, is_video, video_url, and edge_sidecar_to_children for a post of several
 *    items) that the Instagram saver reads. A private post answers 404 with "Page not found", an
 *    unknown shortcode 404 with Instagram's page for a missing post.
 *  - any other path: the Facebook video page, whose head carries og:video:url (on the video CDN
 *    host, which the downloader points here) and og:title; a page whose entry has no video (a post
 *    that needs a login) has no og:video:url; an unknown path answers 404.
 *  - /files/<name>: the media file.
 * start() points the app's page hosts here through the system property social.page.host;
 * content.data.dir moves the data set (default stubs/data).
 */
package socialpages;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SocialPagesServer {

    public static final String HOST_PROPERTY = "social.page.host";
    public static final String SERVER_PROPERTY = "social.page.server";

    private static HttpServer server;
    private static String baseUrl;
    private static File dataDir;
    private static JsonObject data;

    /** Starts the server once per JVM; returns its base URL (http://127.0.0.1:port). */
    public static synchronized String start() {
        String running = System.getProperty(SERVER_PROPERTY);
        if (server == null && running != null) {
            System.setProperty(HOST_PROPERTY, running);
            return running;
        }
        if (server == null) {
            try {
                dataDir = new File(System.getProperty("content.data.dir", "stubs/data")).getAbsoluteFile();
                data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "social.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", SocialPagesServer::handle);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("social pages server did not start", e);
            }
        }
        System.setProperty(SERVER_PROPERTY, baseUrl);
        System.setProperty(HOST_PROPERTY, baseUrl);
        return baseUrl;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String query = exchange.getRequestURI().getRawQuery();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/files/")) {
            File file = new File(dataDir, path.substring(1)).getCanonicalFile();
            if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found");
            } else {
                send(exchange, 200, file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg", Files.readAllBytes(file.toPath()));
            }
        } else if ("__a=1".equals(query) && path.matches("/(p|reel|tv)/[^/]+")) {
            JsonObject post = entry("instagram", path.substring(path.lastIndexOf('/') + 1));
            if (post == null) {
                send(exchange, 404, "text/html", "<html><head><title>Instagram</title></head><body><h2>Sorry, this page isn't available.</h2></body></html>");
            } else if (post.has("private")) {
                send(exchange, 404, "text/html", "<html><body>Page not found</body></html>");
            } else {
                send(exchange, 200, "application/json", post(base, post));
            }
        } else {
            JsonObject page = entry("facebook", path);
            if (page == null) {
                send(exchange, 404, "text/html", "<html><head><title>Facebook</title></head><body>This content isn't available right now</body></html>");
            } else {
                String head = "<meta property=\"og:title\" content=\"" + page.get("title").getAsString() + "\" />";
                if (page.has("video")) {
                    head = "<meta property=\"og:video:url\" content=\"https://video.example/files/" + page.get("video").getAsString() + "\" />" + head;
                }
                send(exchange, 200, "text/html", "<html><head>\n" + head + "\n</head><body></body></html>\n");
            }
        }
    }

    static JsonObject entry(String site, String key) {
        JsonElement entry = data.getAsJsonObject(site).get(key);
        return entry == null ? null : entry.getAsJsonObject();
    }

    /** One media node: the item's id, its image as display_resources and, for a video, video_url. */
    static JsonObject node(String base, JsonObject item) {
        JsonObject node = new JsonObject();
        node.addProperty("id", item.get("id").getAsString());
        node.addProperty("is_video", item.has("video"));
        JsonObject resource = new JsonObject();
        resource.addProperty("src", base + "/files/" + item.get("image").getAsString());
        JsonArray resources = new JsonArray();
        resources.add(resource);
        node.add("display_resources", resources);
        if (item.has("video")) {
            node.addProperty("video_url", base + "/files/" + item.get("video").getAsString());
        }
        return node;
    }

    static String post(String base, JsonObject post) {
        JsonArray items = post.getAsJsonArray("items");
        JsonObject media = node(base, items.get(0).getAsJsonObject());
        media.addProperty("id", post.get("id").getAsString());
        if (items.size() > 1) {
            JsonArray edges = new JsonArray();
            for (JsonElement item : items) {
                JsonObject edge = new JsonObject();
                edge.add("node", node(base, item.getAsJsonObject()));
                edges.add(edge);
            }
            JsonObject children = new JsonObject();
            children.add("edges", edges);
            media.add("edge_sidecar_to_children", children);
        }
        JsonObject owner = new JsonObject();
        owner.addProperty("username", post.get("username").getAsString());
        owner.addProperty("profile_pic_url", base + "/files/" + post.get("profile_pic").getAsString());
        media.add("owner", owner);
        JsonArray captions = new JsonArray();
        if (!post.get("caption").getAsString().isEmpty()) {
            JsonObject text = new JsonObject();
            text.addProperty("text", post.get("caption").getAsString());
            JsonObject edge = new JsonObject();
            edge.add("node", text);
            captions.add(edge);
        }
        JsonObject caption = new JsonObject();
        caption.add("edges", captions);
        media.add("edge_media_to_caption", caption);
        JsonObject answer = new JsonObject();
        JsonObject graphql = new JsonObject();
        graphql.add("shortcode_media", media);
        answer.add("graphql", graphql);
        return answer.toString();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
