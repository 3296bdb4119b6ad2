// Stand-in for the music store's servers (the catalogue database and the file host) and for the
// content host of the editors' filters and AI effects, on this machine: a small HTTP server over
// the folder stubs/music-store. GET /.json answers the catalogue (catalogue.json, the database
// tree, as the Realtime Database's REST API does), with "{{origin}}" replaced by this server's own
// address, so the catalogue's base URL points back here; any other path answers the file under the
// folder (the content host's files under contents/). Tests start it on port 0 and point the system
// properties "firebase.database.url" and "content.base.url" at it; `java
// stubs/musicstore/LocalMusicStore.java [port]` runs it alone (port 8765, the app's default
// settings).
package musicstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class LocalMusicStore {
    public static final String DATABASE_URL_PROPERTY = "firebase.database.url";
    public static final String CONTENT_BASE_PROPERTY = "content.base.url";

    private final HttpServer server;
    private final File root;

    private LocalMusicStore(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the folder on the loopback address; port 0 takes a free port. */
    public static LocalMusicStore start(File root, int port) throws IOException {
        return new LocalMusicStore(root, port);
    }

    /** Serves stubs/music-store of the project the JVM runs in. */
    public static LocalMusicStore start(int port) throws IOException {
        return start(new File(System.getProperty("user.dir"), "stubs/music-store"), port);
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
            byte[] body;
            String type;
            if (path.equals("/.json")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String origin = "http://" + (host != null ? host : server.getAddress().getHostString() + ":" + server.getAddress().getPort());
                body = new String(Files.readAllBytes(new File(root, "catalogue.json").toPath()), StandardCharsets.UTF_8)
                        .replace("{{origin}}", origin).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else {
                File file = new File(root, path).getCanonicalFile();
                if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                body = Files.readAllBytes(file.toPath());
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
            }
            send(exchange, 200, type, body);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalMusicStore store = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("music store at " + store.url() + " (" + DATABASE_URL_PROPERTY + ", " + CONTENT_BASE_PROPERTY + ")");
    }
}
