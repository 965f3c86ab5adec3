// Stand-in for the song catalogue server: serves the files of a folder (stubs/catalogue) over HTTP
// on 127.0.0.1. In .json files the placeholder {host} becomes this server's "127.0.0.1:<port>",
// so the catalogue's links point back at it.
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CatalogueServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;

    private CatalogueServer(HttpServer server, ExecutorService executor, File dataDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /** Starts serving dataDir on 127.0.0.1:port; port 0 takes any free port. */
    public static CatalogueServer start(File dataDir, int port) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "catalogue-server");
            thread.setDaemon(true);
            return thread;
        });
        final CatalogueServer catalogue = new CatalogueServer(server, executor, dataDir.getAbsoluteFile());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                catalogue.handle(exchange);
            }
        });
        server.setExecutor(executor);
        server.start();
        return catalogue;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/<path>" */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("GET")) {
                send(exchange, 405, "text/plain", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = exchange.getRequestURI().getPath();
            if (name.startsWith("/")) name = name.substring(1);
            File file = new File(dataDir, name);
            // only plain file names of the folder itself
            if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
                send(exchange, 404, "text/plain", ("not found: /" + name + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (name.endsWith(".json")) {
                String text = new String(body, StandardCharsets.UTF_8).replace("{host}", "127.0.0.1:" + port());
                body = text.getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, contentType(name), body);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // a fixed length makes the server send Content-Length
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    /** By hand: java catalogue.CatalogueServer <dataDir> <port> */
    public static void main(String[] args) {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/catalogue");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        CatalogueServer catalogue = start(dataDir, port);
        System.out.println("Catalogue of " + dataDir.getAbsolutePath() + " at " + catalogue.url("songs.json"));
        System.out.println("Ctrl-C stops it.");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            catalogue.stop();
        }
    }
}
