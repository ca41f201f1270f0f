package host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad server (an ad service, not rebuilt): answers AdsService's POST on 127.0.0.1
 * with {"adsList":[...]} holding the apps the test set, and counts the requests.
 */
public class AdServer {

    public static final String PATH = "/adsremover/index.php/adsremover/get_app_data";

    private final HttpServer server;
    private final List<Map<String, String>> apps = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final AtomicInteger requests = new AtomicInteger();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getRequestBody().readAllBytes();
                requests.incrementAndGet();
                Map<String, Object> answer = new LinkedHashMap<>();
                synchronized (apps) {
                    answer.put("adsList", new ArrayList<>(apps));
                }
                byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** Adds an app to every later answer. */
    public void addApp(String appId, String packageName, String name, String icon) {
        Map<String, String> app = new LinkedHashMap<>();
        app.put("app_id", appId);
        app.put("app_package_name", packageName);
        app.put("app_name", name);
        app.put("app_icon", icon);
        apps.add(app);
    }

    public void clearApps() {
        apps.clear();
    }

    public int requests() {
        return requests.get();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
