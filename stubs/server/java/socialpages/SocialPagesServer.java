/*
 * Local replacement of the social pages the downloaders read (instagram.com, facebook.com,
 * fb.watch), on 127.0.0.1. Every answer is computed from the request path:
 *  - /p|reel|tv/<code>/?__a=1: the post JSON (graphql.shortcode_media) the Instagram saver reads.
 *    A code containing "video" is a video post, one starting with "multi" a two-item sidecar
 *    (an image and a video), one containing "private" answers 404 with "Page not found".
 *  - any other page: Facebook HTML with og:title and og:video:url (video at /media/<last path
 *    segment>.mp4); a path containing "private" has no og:video:url (a post that needs a login).
 *  - /media/<name>: the media bytes, made from the name.
 * start() points the app's page hosts here through the system property social.page.host.
 */
package socialpages;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SocialPagesServer {

    public static final String HOST_PROPERTY = "social.page.host";
    public static final String SERVER_PROPERTY = "social.page.server";

    private static HttpServer server;
    private static String baseUrl;

    /** Starts the server once per JVM; returns its base URL (http://127.0.0.1:port). */
    public static synchronized String start() {
        String running = System.getProperty(SERVER_PROPERTY);
        if (server == null && running != null) {
            System.setProperty(HOST_PROPERTY, running);
            return running;
        }
        if (server == null) {
            try {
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

    /** The bytes served for /media/<name>. */
    public static byte[] media(String name) {
        return ("media:" + name).getBytes(StandardCharsets.UTF_8);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        String last = parts[parts.length - 1];
        if (path.startsWith("/media/")) {
            send(exchange, 200, last.endsWith(".mp4") ? "video/mp4" : "image/jpeg", media(last));
        } else if ("__a=1".equals(query) && parts.length == 2 && parts[0].matches("p|reel|tv")) {
            if (last.contains("private")) {
                send(exchange, 404, "text/html", "<html><body>Page not found</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", post(base, last).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            StringBuilder html = new StringBuilder("<html><head>\n<meta property=\"og:title\" content=\"Video " + last + "\" />\n");
            if (!path.contains("private")) {
                html.append("<meta property=\"og:video:url\" content=\"https://video.example/media/").append(last).append(".mp4\" />\n");
            }
            html.append("</head><body></body></html>\n");
            send(exchange, 200, "text/html", html.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static String node(String base, String id, boolean video) {
        String json = "\"id\":\"" + id + "\",\"is_video\":" + video
                + ",\"display_resources\":[{\"src\":\"" + base + "/media/" + id + "-small.jpg\"},{\"src\":\"" + base + "/media/" + id + ".jpg\"}]";
        return video ? json + ",\"video_url\":\"" + base + "/media/" + id + ".mp4\"" : json;
    }

    static String post(String base, String code) {
        String id = "post-" + code;
        String owner = "\"owner\":{\"username\":\"user_" + code + "\",\"profile_pic_url\":\"" + base + "/media/" + code + "-avatar.jpg\"}";
        String caption = "\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"Caption of " + code + "\"}}]}";
        String media;
        if (code.startsWith("multi")) {
            media = node(base, id, false) + ",\"edge_sidecar_to_children\":{\"edges\":[{\"node\":{" + node(base, id + "-1", false)
                    + "}},{\"node\":{" + node(base, id + "-2", true) + "}}]}";
        } else {
            media = node(base, id, code.contains("video"));
        }
        return "{\"graphql\":{\"shortcode_media\":{" + media + "," + owner + "," + caption + "}}}";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
