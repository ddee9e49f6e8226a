/*
 * Stand-in for the app's server, which can't be had: one HTTP server on loopback that answers
 * the API address OkhttpManagers posts to, by each request's code, from its own data (the seed
 * file standin/seed.json plus what requests change, kept in memory), and serves the files the
 * app loads from Entity.MAIN_URLS: Public/ and Data/ images as a plain placeholder, and the pages.
 * Start it with: mvn -q test-compile exec:java (see README.md).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** The path, under the base address, that every request is posted to. */
    public static final String API_PATH = "/index.php/Api/Index/index";

    public interface Api {
        JSONObject answer(JSONObject request);
    }

    private final Store store;
    private final Map<Integer, Api> apis = new HashMap<>();
    private final HttpServer http;

    public StandInServer(int port) throws IOException {
        store = Store.fromSeed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        new Accounts(store, baseUrl()).register(apis);
        new Welfare(store, baseUrl()).register(apis);
        new Shop(store, baseUrl()).register(apis);
        new Community(store, baseUrl()).register(apis);
        new Orders(store, baseUrl()).register(apis);
        new Messages(store, baseUrl()).register(apis);
        new Mine(store, baseUrl()).register(apis);
    }

    public Store store() {
        return store;
    }

    /** The base address to give Entity.MAIN_URLS, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers one request object, as posted to the API address. */
    public JSONObject answer(JSONObject request) {
        Api api = apis.get(request.getIntValue("code"));
        if (api == null) {
            return Store.fail("unknown code " + request.get("code"));
        }
        synchronized (store) {
            return api.answer(request);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals(API_PATH)) {
                byte[] body = readAll(exchange.getRequestBody());
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                JSONObject request = JSON.parseObject(requestJson(body, contentType));
                if (contentType.startsWith("multipart/")) {
                    request.put("files", uploadedFiles(body));
                }
                reply(exchange, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(answer(request)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(Vendors.QQ_ME)) {
                reply(exchange, 200, "text/html; charset=utf-8", Vendors.qqMe(query(exchange)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(Vendors.WECHAT_TOKEN)) {
                reply(exchange, 200, "text/plain; charset=utf-8", Vendors.wechatToken(query(exchange)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/Public/") || path.startsWith("/Uploads/") || path.startsWith("/Data/")) {
                reply(exchange, 200, "image/png", store.placeholderImage());
            } else if (store.page(path) != null) {
                reply(exchange, 200, "text/html; charset=utf-8", store.page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The parameters of the request's query, decoded. */
    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** The JSON of a request: the raw body, or the multipart part "data". */
    static String requestJson(byte[] body, String contentType) {
        if (contentType.startsWith("multipart/")) {
            Matcher m = Pattern.compile("name=\"data\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL)
                    .matcher(new String(body, StandardCharsets.ISO_8859_1));
            if (m.find()) {
                return new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The file names of an upload's "file" parts, in order: what a module sees of the files. */
    static JSONArray uploadedFiles(byte[] body) {
        JSONArray names = new JSONArray();
        Matcher m = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"")
                .matcher(new String(body, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            names.add(new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return names;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Server stand-in at " + server.baseUrl());
    }
}
