/*
 * Stand-in for the app's own server, which cannot be had here: a small working
 * replacement on a loopback port (JDK com.sun.net.httpserver) that answers the
 * requests the app makes, computing each answer from what it stores (seeded from
 * stubs/server/seed.json) and what it is sent. Each part of the app's API is one
 * Api class registered in API below.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class StubServer {

    /** One part of the server's API: registers its routes. */
    public interface Api {
        void register(StubServer server);
    }

    /** Answers one request. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    /** The parts of the API this server answers. */
    private static final Api[] API = {
        new SessionApi(),
        new AccountApi(),
        new NoticeApi(),
        new OrderApi(),
        new OrdersRunApi(),
        new MapApi(),
        new Pusher(),
        new UpdateApi(),
    };

    /** What the app sent. */
    public static final class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, String> headers = new HashMap<String, String>();
        public byte[] body;
        /** The logged-in driver's name, from the session cookie, or null. */
        public String driver;

        public String param(String name) {
            return params.get(name);
        }
    }

    /** What the server answers. */
    public static final class Response {
        public int status = 200;
        public byte[] body = new byte[0];
        public String contentType = "application/json; charset=UTF-8";
        public final Map<String, String> headers = new HashMap<String, String>();

        public static Response json(Object json) {
            Response response = new Response();
            response.body = json.toString().getBytes(StandardCharsets.UTF_8);
            return response;
        }

        public static Response status(int status) {
            Response response = new Response();
            response.status = status;
            return response;
        }
    }

    /** All stored data, one JSON tree; guard it with synchronized (store). */
    public final JsonObject store;
    /** Session cookie value -> driver name. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    private final TreeMap<String, Route> routes = new TreeMap<String, Route>();
    private final HttpServer http;

    private StubServer(int port, File seed) throws Exception {
        store = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        for (Api api : API) {
            api.register(this);
        }
        http.start();
    }

    /** Starts on the given port (0: any free one) with the seed file beside this source. */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port, new File(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private Route find(String path) {
        Route route = routes.get(path);
        // "/m/notice/info/<id>" falls back to the route of its longest registered prefix
        for (String prefix = path; route == null && prefix.lastIndexOf('/') > 0; ) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            route = routes.get(prefix);
        }
        return route;
    }

    private void serve(HttpExchange exchange) {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            request.body = read(exchange.getRequestBody());
            String type = request.headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(request.body, StandardCharsets.UTF_8), request.params);
            }
            String cookie = request.headers.get("cookie");
            synchronized (sessions) {
                request.driver = cookie == null ? null : sessions.get(cookie.replaceAll(";.*", "").trim());
            }
            Route route = find(request.path);
            Response response = route == null ? Response.status(404) : route.handle(request);
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(response.body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the exchange is closed below
            }
        } finally {
            exchange.close();
        }
    }

    private static void parse(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone on the port given as the first argument (default 8080). */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.url());
    }
}
