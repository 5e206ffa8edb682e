// Stands in for the app's backend: the HTTP server behind UrlManager's "?s=/Api/..." endpoints.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Serves 127.0.0.1. The app is pointed at it with UrlManager.Domain = url() + "/index.php" and
 * UrlManager.Domain2 = url(). Requests to index.php are routed by their "s" parameter to the
 * routes the Api classes register, and answered in the envelope DefaultDataParser reads:
 * {"ret":0,"msg":"...","data":...,"total":...}. Any other GET path answers a small PNG, so
 * picture_url values load.
 */
public class BackendServer {

    public interface Route {
        Reply handle(Request req);
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private State state = State.load();
    private HttpServer http;
    private final AtomicInteger answering = new AtomicInteger();

    public BackendServer() {
        new CommonApi(this);
        new AccountApi(this);
        new MessageApi(this);
        RestaurantApi restaurants = new RestaurantApi(this);
        new MenuApi(this);
        new OrderApi(this);
        new CouponApi(this);
        new CircleApi(this, restaurants);
        new OrderingApi(this);
    }

    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // Requests are taken as they come, each on its own thread, as a web server does.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed state, with the request record emptied. */
    public synchronized void reset() {
        state = State.load();
        requests.clear();
    }

    /** The live state; changes show in the next answers. */
    public synchronized State state() {
        return state;
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** route is the "s" value, e.g. "/Api/User/User/login"; answers the handler it replaces, if any. */
    public Route route(String route, Route handler) {
        return routes.put(route, handler);
    }

    /** Requests being answered: received and not yet fully sent back. */
    public int answering() {
        return answering.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        answering.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/index.php")) {
                Request req = read(ex);
                send(ex, answer(req));
            } else if (ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "image/png", png(path));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            answering.decrementAndGet();
        }
    }

    private synchronized Reply answer(Request req) {
        requests.add(req);
        Route route = routes.get(req.route);
        if (route == null) {
            Reply reply = Reply.fail("接口不存在");
            reply.status = 404;
            return reply;
        }
        try {
            return route.handle(req);
        } catch (ApiError e) {
            return Reply.fail(e.getMessage());
        }
    }

    private Request read(HttpExchange ex) throws IOException {
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery(), false);
        Request req = new Request(ex.getRequestMethod(), query.remove("s"));
        req.params.putAll(query);
        req.tokenHeader = ex.getRequestHeaders().getFirst("token");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.isEmpty()) return req;
        if (type != null && type.contains("application/json")) {
            req.json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                JsonElement value = e.getValue();
                if (value.isJsonNull()) continue;
                req.params.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            req.params.putAll(parse(body, true));
        }
        return req;
    }

    /**
     * key=value pairs joined by '&'. The app escapes little in its query strings, so %XX is
     * decoded where it is well formed and anything else is kept as sent; '+' is a space only in
     * form bodies.
     */
    private static Map<String, String> parse(String text, boolean form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key, form), decode(value, form));
        }
        return map;
    }

    private static String decode(String s, boolean form) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
                continue;
            }
            if (c == '+' && form) {
                out.write(' ');
            } else if (c < 0x100) {
                // Unescaped bytes of the request line arrive one char per byte.
                out.write(c);
            } else {
                byte[] b = new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
            i += Character.charCount(c);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private void send(HttpExchange ex, Reply reply) throws IOException {
        if (reply.html != null) {
            send(ex, reply.status, "text/html; charset=utf-8", reply.html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject root = new JsonObject();
        root.addProperty("ret", reply.ret);
        root.addProperty("msg", reply.msg);
        if (reply.data != null) root.add("data", gson.toJsonTree(reply.data));
        if (reply.total != null) root.addProperty("total", reply.total);
        send(ex, reply.status, "application/json; charset=utf-8", gson.toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 96x96 picture in a colour taken from the path, with a lighter frame. */
    private static byte[] png(String path) throws IOException {
        int size = 96;
        int rgb = 0x404040 | (path.hashCode() & 0x9f9f9f);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean frame = x < 6 || y < 6 || x >= size - 6 || y >= size - 6;
                image.setRGB(x, y, frame ? (rgb | 0x606060) : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
