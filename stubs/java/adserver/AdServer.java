/*
 * Stand-in for the ad server: a small HTTP server on 127.0.0.1 (port picked at start) that does the
 * work of the three scripts the app posts form fields to. getad.php answers the ads of the asked
 * type from adserver/ads.tsv, updatedownloadcount.php and updatecount.php count what they get, and
 * icons/ serves the ads' placeholder icons.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The constructor loads ads.tsv, skipping blank lines and lines starting with "#", binds a free
 * loopback port, registers the four handlers and starts the server, so baseUrl works as soon as
 * construction returns and stop ends it at once. Form handlers read the URL-encoded body through
 * readForm, which drops pairs with no key or no "=". getad.php answers {"success":0} when no row's
 * type equals adtype, and a missing packagename is counted under "null". An icon name containing
 * "/" or with no such resource gets a 404.
 */
public class AdServer {
    /**
     * Rows of ads.tsv: ad type, app name, package name, icon file.
     */
    public final List<String[]> ads = new ArrayList<>();
    /**
     * How often each download and each "from -> clicked" pair was reported.
     */
    public final Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();
    public final Map<String, Integer> clickCounts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AdServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                AdServer.class.getResourceAsStream("/adserver/ads.tsv"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    ads.add(line.split("\t"));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getad.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            StringBuilder data = new StringBuilder();
            for (String[] ad : ads) {
                if (ad[0].equals(form.get("adtype"))) {
                    data.append(data.length() == 0 ? "" : ",")
                            .append("{\"app_name\":").append(quote(ad[1]))
                            .append(",\"package_name\":").append(quote(ad[2]))
                            .append(",\"app_icon\":").append(quote(baseUrl() + "icons/" + ad[3])).append("}");
                }
            }
            send(exchange, "application/json", data.length() == 0 ? "{\"success\":0}"
                    : "{\"success\":1,\"data\":[" + data + "]}");
        });
        server.createContext("/updatedownloadcount.php", exchange -> {
            downloadCounts.merge(String.valueOf(readForm(exchange).get("packagename")), 1, Integer::sum);
            send(exchange, "application/json", "{\"success\":1}");
        });
        server.createContext("/updatecount.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            clickCounts.merge(form.get("frompackagename") + " -> " + form.get("clickedpackagename"), 1, Integer::sum);
            send(exchange, "application/json", "{\"success\":1}");
        });
        server.createContext("/icons/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/icons/".length());
            try (InputStream icon = AdServer.class.getResourceAsStream("/adserver/icons/" + name)) {
                if (icon == null || name.contains("/")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    send(exchange, "image/png", icon.readAllBytes());
                }
            }
        });
        server.start();
    }

    /**
     * The base URL the app's requests start with, ending in "/".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
