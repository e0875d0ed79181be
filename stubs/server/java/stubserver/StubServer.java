package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the app's backend, which can't be had: a small HTTP server on 127.0.0.1 (the
 * JDK's com.sun.net.httpserver) that answers the endpoints the app calls at ApiConfig.baseUrl +
 * name. Every answer is computed from the JSON files of the data folder and the request (params,
 * the "Token" header); state changes live in memory for the server's life. Files under
 * data/files are served at files/name. Each endpoint area is a class with its own data file,
 * listed once in AREAS. By hand: main [port [data dir]] (README).
 */
public final class StubServer {

    /** The endpoint areas, one line each (with its comma): an area registers its endpoints by name. */
    private static final Area.Maker[] AREAS = {
            StartEndpoints::new,
            StoreEndpoints::new,
            McqEndpoints::new,
            MessageEndpoints::new,
            ForumEndpoints::new,
            InfoEndpoints::new,
            AffiliateEndpoints::new,
            StudyEndpoints::new,
            HubEndpoints::new,
            VideoEndpoints::new,
            TestEndpoints::new,
            PackageEndpoints::new,
    };

    private final HttpServer http;
    private final Path dataDir;
    private volatile Map<String, Endpoint> routes;
    private volatile Data data;

    private StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on port (0: a free one), reading the data folder. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = args.length > 1 ? Paths.get(args[1]) : Data.defaultDir();
        System.out.println("stubs/server at " + start(port, dir).url() + ", data " + dir.toAbsolutePath());
    }

    /** This server's address, ending in '/': the value for ApiConfig.baseUrl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Forgets the state changes: the areas read the data files again. */
    public void reset() {
        data = new Data(dataDir);
        Map<String, Endpoint> fresh = new HashMap<>();
        for (Area.Maker area : AREAS) {
            area.make(data).register(fresh);
        }
        routes = fresh;
    }

    public void stop() {
        http.stop(0);
    }

    /** One request at a time (the server's own thread), so areas need no locking. */
    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        try {
            if (name.startsWith("files/")) {
                sendFile(exchange, name.substring("files/".length()));
                return;
            }
            Endpoint endpoint = routes.get(name);
            if (endpoint == null) {
                send(exchange, 404, Json.status(0, "Unknown endpoint " + name));
            } else {
                send(exchange, 200, endpoint.answer(new Call(exchange)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, Json.status(0, name + ": " + e));
        }
    }

    private void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, code, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        byte[] upload = data.uploads.get(name);
        if (upload != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            reply(exchange, 200, upload);
            return;
        }
        Path files = dataDir.resolve("files").normalize();
        Path file = files.resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, Json.status(0, "No file " + name));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        reply(exchange, 200, Files.readAllBytes(file));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
