/*
 * Backend replacement for the service's HTTP server (the real one is not available). A small
 * in-process HTTP server on 127.0.0.1: each function the app calls is a route that reads the JSON
 * request, works on the in-memory Store and answers JSON {"ret":0,"msg":...,...}. Tests start it on
 * the app's str_ic_port; main() starts it from a seed file for the start command.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class BackendServer {

    /** One function of the service: request fields in, answer out. */
    public interface Route {
        JsonObject handle(JsonObject request);
    }

    /** Files the service serves by GET (icons, screenshots): request path in, bytes out, null when none. */
    public interface FileRoute {
        byte[] handle(String path);
    }

    /** A group of functions that keeps its own state beside the Store. */
    public interface Api {
        void install(BackendServer server);
    }

    public static final Gson GSON = new Gson();

    public final Store store;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, FileRoute> fileRoutes = new LinkedHashMap<>();
    private final Map<Class<?>, Api> apis = new LinkedHashMap<>();
    private HttpServer server;

    public BackendServer(Store store) {
        this.store = store;
        for (Api api : new Api[] {
                new FeedbackApi(),
                new PushApi(),
                new WarningApi(),
                new AccountApi(),
                new FamilyApi(),
                new VipApi(),
                new AndroidSoftApi(),
                new UrlApi(),
                new LocationApi(),
                new PcApi(),
                new LoginApi(),
                new DeviceApi(),
                new ParentManageApi(),
        }) {
            apis.put(api.getClass(), api);
            api.install(this);
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves the files under a path prefix (e.g. "/soft/icon/"); the type comes from the file name. */
    public void files(String prefix, FileRoute route) {
        fileRoutes.put(prefix, route);
    }

    @SuppressWarnings("unchecked")
    public <T extends Api> T api(Class<T> type) {
        return (T) apis.get(type);
    }

    /** Binds 127.0.0.1:port, waiting up to two minutes while another run holds the port. */
    public BackendServer start(int port) throws IOException, InterruptedException {
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        server.createContext("/", this::serve);
        api(LoginApi.class).address("http://127.0.0.1:" + server.getAddress().getPort());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Route route = routes.get(uri.getPath());
            if (route == null && serveFile(exchange, uri.getPath())) {
                return;
            }
            if (route == null) {
                reply(exchange, 404, "text/plain", ("no function " + uri.getPath()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject request = query(uri.getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (!body.trim().isEmpty()) {
                JsonElement parsed = JsonParser.parseString(body);
                if (parsed.isJsonObject()) {
                    parsed.getAsJsonObject().entrySet().forEach(e -> request.add(e.getKey(), e.getValue()));
                }
            }
            JsonObject answer;
            synchronized (store) {
                answer = route.handle(request);
            }
            reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean serveFile(HttpExchange exchange, String path) throws IOException {
        for (Map.Entry<String, FileRoute> entry : fileRoutes.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                byte[] data;
                synchronized (store) {
                    data = entry.getValue().handle(path);
                }
                if (data == null) {
                    return false;
                }
                String type = URLConnection.guessContentTypeFromName(path);
                reply(exchange, 200, type == null ? "application/octet-stream" : type, data);
                return true;
            }
        }
        return false;
    }

    private static JsonObject query(String rawQuery) throws IOException {
        JsonObject fields = new JsonObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** {"ret":0,"msg":msg} */
    public static JsonObject ok(String msg) {
        return answer(0, msg);
    }

    /** {"ret":ret,"msg":msg} */
    public static JsonObject answer(int ret, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", ret);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** The request's page (page_num from 1, page_size) of items, with record_count. */
    public static JsonObject page(JsonObject request, List<JsonObject> items) {
        int size = request.get("page_size").getAsInt();
        int from = Math.min((request.get("page_num").getAsInt() - 1) * size, items.size());
        JsonArray list = new JsonArray();
        items.subList(from, Math.min(from + size, items.size())).forEach(list::add);
        JsonObject answer = BackendServer.ok("");
        answer.add("list", list);
        answer.addProperty("record_count", items.size());
        return answer;
    }

    /** The items of array that filter accepts. */
    public static List<JsonObject> select(JsonArray array, Predicate<JsonObject> filter) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonElement element : array) {
            if (filter.test(element.getAsJsonObject())) {
                selected.add(element.getAsJsonObject());
            }
        }
        return selected;
    }

    /** Start command: java stub.backend.BackendServer port seed.json */
    public static void main(String[] args) throws Exception {
        Store store;
        try (FileReader reader = new FileReader(args[1])) {
            store = Store.fromSeed(reader);
        }
        new BackendServer(store).start(Integer.parseInt(args[0]));
        System.out.println("backend replacement on 127.0.0.1:" + args[0]);
    }
}
