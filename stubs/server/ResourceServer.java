// Stand-in for the servers the app downloads from: the resource host of templates, stickers,
// backgrounds and their thumbnails, and the Pixabay image search API. A small HTTP server on this
// machine (the app's string resource server_url points at it) that serves the files of a data
// folder of its own, and answers Pixabay-style searches ("api/?q=...&page=&per_page=") over the
// images in that folder's "pixabay" subfolder, tagged by their file names.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ResourceServer {
    private static final String MARK = "X-Resource-Server";
    private static HttpServer server;

    private ResourceServer() {
    }

    /**
     * Serves dataDir on 127.0.0.1:port. Returns at once when this or another run of this server
     * already answers on that port.
     */
    public static synchronized void start(int port, File dataDir) throws IOException {
        if (server != null) return;
        File root = dataDir.getCanonicalFile();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            if (answers(port)) return;
            throw e;
        }
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "resource-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Usage: ResourceServer PORT DATA_DIR */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    private static boolean answers(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            c.getResponseCode();
            return c.getHeaderField(MARK) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange exchange, File root) throws IOException {
        exchange.getResponseHeaders().add(MARK, "1");
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        if (path.equals("/api/") || path.equals("/api")) {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            send(exchange, 200, "application/json", search(root, host, query(exchange)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /**
     * The images whose tags hold every word of q, by file name; a page of per_page hits.
     */
    private static String search(File root, String host, Map<String, String> params) {
        // Unlike Pixabay, which rejects a search without its key parameter, this search ignores
        // any key. It also accepts any per_page from 1 upward, while Pixabay only allows 3 to 200,
        // and any page number.
        String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(params.getOrDefault("per_page", "20")));
        String[] names = new File(root, "pixabay").list();
        if (names == null) names = new String[0];
        Arrays.sort(names);
        List<Integer> hits = new ArrayList<>();
        for (int n = 0; n < names.length; n++) {
            String name = names[n];
            List<String> tags = Arrays.asList(name.replaceAll("\\.[^.]*$", "").toLowerCase(Locale.ROOT).split("[-_ ]+"));
            boolean match = true;
            for (String word : q.split("[\\s+]+")) {
                if (!word.isEmpty() && !tags.contains(word)) match = false;
            }
            if (match) hits.add(n);
        }
        // Both counts here are always the number of matching files. Pixabay can give a totalHits
        // lower than total, because it caps how many hits a search can reach.
        StringBuilder json = new StringBuilder("{\"total\":" + hits.size() + ",\"totalHits\":" + hits.size() + ",\"hits\":[");
        for (int i = (page - 1) * perPage; i < Math.min(hits.size(), page * perPage); i++) {
            String name = names[hits.get(i)];
            // Here all three image URLs point at the same unscaled file. Pixabay gives a small
            // preview and resized images of different sizes, on URLs of their own.
            String url = host + "pixabay/" + name;
            if (json.charAt(json.length() - 1) != '[') json.append(',');
            json.append("{\"id\":").append(hits.get(i) + 1)
                    .append(",\"tags\":\"").append(String.join(", ", name.replaceAll("\\.[^.]*$", "").split("[-_ ]+")))
                    .append("\",\"previewURL\":\"").append(url)
                    .append("\",\"webformatURL\":\"").append(url)
                    .append("\",\"largeImageURL\":\"").append(url).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
