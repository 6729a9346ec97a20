package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's content server (Appheart's base URL), which can't be had here. It
 * listens on this machine only and serves, from the data files of its folder: the categories,
 * the questions (with "{server}" in an image URL replaced by its own address), the images, and
 * the update check, which answers isUpdate "1" when the content changed since that device last
 * asked, else "0".
 */
public class ContentServer {

    private final File dir;
    private final Map<String, String> versionSeenByDevice = new HashMap<>();
    private HttpServer server;
    private String baseUrl;

    public ContentServer(File dir) {
        this.dir = dir;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL the app is to use. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/categories")) {
                send(exchange, 200, "application/json", read("categories.json"));
            } else if (path.equals("/questions")) {
                String questions = new String(read("questions.json"), StandardCharsets.UTF_8)
                        .replace("{server}/", baseUrl);
                send(exchange, 200, "application/json", questions.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/checkUpdate")) {
                String deviceId = query(exchange).get("deviceId");
                String version = contentVersion();
                String seen;
                synchronized (versionSeenByDevice) {
                    seen = versionSeenByDevice.put(deviceId, version);
                }
                String isUpdate = seen != null && !seen.equals(version) ? "1" : "0";
                send(exchange, 200, "application/json",
                        ("{\"isUpdate\":\"" + isUpdate + "\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/") && !path.contains("..")) {
                send(exchange, 200, "image/gif", read(path.substring(1)));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    private String contentVersion() throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(read("categories.json"));
            digest.update(read("questions.json"));
            return Arrays.toString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
