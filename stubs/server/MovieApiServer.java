// Stand-in for the movie API server that the app reads at MainActivity.API_URL, and for the image
// host at MainActivity.IMAGES_URL, which can't be had here. It serves catalogue.tsv beside it and
// does the filtering and paging for real; every image name answers placeholder.png. It answers
// plain requests and proxy-form ones (an absolute URI), so the app keeps its hosts and reaches it
// through the JVM's http.proxyHost/http.proxyPort.
// Start: java stubs/server/MovieApiServer.java PORT (from the project's root)
package movieapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class MovieApiServer {
    static final List<String> WRESTLING = Arrays.asList("raw", "Smack Down", "HELL in CELL", "other wwe");
    static final String[] MOVIE_FIELDS = {"id", "name_of_movie", "des_of_movie", "movie_quality",
            "years_of_movies", "type_of_movie", "photo_of_movie", "movie_category", "actors",
            "added_time", "ser", "masterser", "sernumber"};
    static final String[] LINK_FIELDS = {"server1", "server2", "server3", "server4", "server5",
            "sharelink", "HD", "LO", "SD"};
    static final Comparator<Map<String, String>> NEWEST_FIRST =
            Comparator.comparing((Map<String, String> row) -> row.get("added_time")).reversed();

    private final List<Map<String, String>> rows = new ArrayList<>();
    private final byte[] placeholder;
    private HttpServer server;

    // Rows of catalogue.tsv: its first line names the columns. A row whose ser is not "0" is an
    // episode of the series whose masterser it holds; the others are the catalogue's entries.
    public MovieApiServer(Path dir) throws IOException {
        List<String> lines = Files.readAllLines(dir.resolve("catalogue.tsv"), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        placeholder = Files.readAllBytes(dir.resolve("placeholder.png"));
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String json = null;
        if (path.startsWith("/images/")) {
            send(exchange, 200, "image/png", placeholder);
            return;
        } else if (path.equals("/api/public/search.html")) {
            String input = query.getOrDefault("input", "").toLowerCase();
            List<Map<String, String>> found = entries(row -> row.get("name_of_movie").toLowerCase().contains(input));
            json = found.isEmpty() ? "{\"process\":true}" : results(page(found, 30, query));
        } else if (path.equals("/api/public/moviesbycat.html")) {
            boolean seriesOnly = "1".equals(query.get("masterser"));
            List<Map<String, String>> found = entries(row -> row.get("movie_category").equals(query.get("category"))
                    && (!seriesOnly || !row.get("masterser").equals("0")));
            found.sort(NEWEST_FIRST);
            json = results(page(found, Integer.parseInt(query.getOrDefault("num", "30")), query));
        } else if (path.equals("/api/public/requests.html")) {
            json = results(entries(row -> row.get("requested").equals("1")));
        } else if (path.equals("/api/public/wrestling.html")) {
            json = results(entries(row -> WRESTLING.contains(row.get("movie_category")) && !row.get("masterser").equals("0")));
        } else if (path.equals("/api/public/episodes.html")) {
            List<Map<String, String>> found = rows.stream().filter(row -> !row.get("ser").equals("0")
                    && row.get("masterser").equals(query.get("masterser"))).collect(Collectors.toList());
            found.sort("t".equals(query.get("isWres")) ? NEWEST_FIRST
                    : Comparator.comparingInt((Map<String, String> row) -> Integer.parseInt(row.get("sernumber"))));
            json = results(found);
        } else if (path.equals("/api/public/servers.html")) {
            json = "{\"process\":false}";
            for (Map<String, String> row : rows) {
                if (row.get("name_of_movie").equals(query.get("name"))) {
                    json = "{\"process\":true" + fields(row, LINK_FIELDS) + "}";
                    break;
                }
            }
        }
        if (json == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<Map<String, String>> entries(Predicate<Map<String, String>> test) {
        return rows.stream().filter(row -> row.get("ser").equals("0") && test.test(row)).collect(Collectors.toList());
    }

    // Page p (from 1, 1 when absent) of size entries
    private static List<Map<String, String>> page(List<Map<String, String>> found, int size, Map<String, String> query) {
        int from = (Integer.parseInt(query.getOrDefault("p", "1")) - 1) * size;
        return found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
    }

    private static String results(List<Map<String, String>> found) {
        return found.stream().map(row -> "{" + fields(row, MOVIE_FIELDS).substring(1) + "}")
                .collect(Collectors.joining(",", "{\"process\":true,\"results\":[", "]}"));
    }

    // ,"name":"value" for each name
    private static String fields(Map<String, String> row, String[] names) {
        StringBuilder json = new StringBuilder();
        for (String name : names) {
            json.append(",\"").append(name).append("\":\"");
            for (char c : row.get(name).toCharArray()) {
                if (c == '"' || c == '\\') {
                    json.append('\\').append(c);
                } else if (c < 0x20) {
                    json.append(String.format("\\u%04x", (int) c));
                } else {
                    json.append(c);
                }
            }
            json.append('"');
        }
        return json.toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new MovieApiServer(Paths.get("stubs/server")).start(Integer.parseInt(args[0]));
        System.out.println("Movie API stand-in on 127.0.0.1:" + port);
    }
}
