// Stand-in for the app's backend: the hosts of net/kernel/HostConstants and the full URLs in net/,
// account/ and util/log/MojiLogUtil are out of reach, so this small HTTP server answers the same
// paths on 127.0.0.1 from in-memory state (see Store). The app is pointed at it with the system
// property airnut.server (read in net/kernel/HttpConfig).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start in-process with {@link #start()} (returns the base URL, e.g. "http://127.0.0.1:41234") and
 * {@link #stop()}, or alone with main (prints the URL and the property to pass).
 */
public final class StubServer {

    /** The system property the app's HttpConfig reads. */
    public static final String PROPERTY = "airnut.server";

    interface Route {
        Object answer(Req req, Store store) throws Exception;
    }

    static final Gson GSON = new Gson();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static ExecutorService pool;
    private static Store store;

    static {
        AccountApi.register(ROUTES);
        StationApi.register(ROUTES);
        AqiApi.register(ROUTES);
    }

    private StubServer() {
    }

    /** Starts on a free port of 127.0.0.1 with fresh seeded state and returns the base URL. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl();
        }
        store = Store.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return baseUrl();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            pool = null;
        }
    }

    public static synchronized int port() {
        return server.getAddress().getPort();
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The running server's state, for tests (e.g. store().smsCode(mobile)). */
    public static synchronized Store store() {
        return store;
    }

    public static void main(String[] args) throws Exception {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(base);
        System.out.println("-D" + PROPERTY + "=" + base);
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object result;
        int status = 200;
        try {
            Req req = Req.parse(ex);
            Route route = ROUTES.get(req.path);
            Store s = store;
            if (route == null && req.path.startsWith("/images/")) {
                route = AccountApi::image;
            }
            if (route == null) {
                status = 404;
                result = "no such path: " + req.path;
            } else {
                synchronized (s) {
                    result = route.answer(req, s);
                }
                if (result == null) {
                    status = 404;
                    result = "not found";
                }
            }
        } catch (Exception e) {
            status = 500;
            result = e.toString();
        }
        byte[] body;
        String type;
        if (result instanceof byte[]) {
            body = (byte[]) result;
            type = ex.getRequestURI().getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
        } else if (result instanceof JsonElement) {
            body = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            body = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections: a test's server goes away after it, and a later one may get
        // the same port.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ----- replies -----

    /** {"rc":{"c":0,"p":""}}: the RespRC shape every MojiBaseResp reads. */
    static JsonObject ok() {
        return err(0, "");
    }

    static JsonObject err(int code, String message) {
        JsonObject rc = new JsonObject();
        rc.addProperty("c", code);
        rc.addProperty("p", message);
        JsonObject o = new JsonObject();
        o.add("rc", rc);
        return o;
    }

    static JsonObject sessionExpired() {
        return err(Codes.SESSION, "登录已失效，请重新登录");
    }

    /** Adds key/value pairs (values turned to JSON by Gson) to o and returns it. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    /** Result codes (rc.c). 0 is success; -1 means "not ready yet, ask again" to the activation poll. */
    static final class Codes {
        static final int PENDING = -1;
        static final int PARAM = 1;
        static final int ACTIVATION_CODE = 2;
        static final int NOT_FOUND = 3;
        static final int NOT_ALLOWED = 4;
        static final int SESSION = 5;
        static final int ALREADY_BOUND = 6;
        static final int GAGGED = 7;
        static final int NEEDS_ACCESS = 8;
        static final int SMS_CODE = 10;
        static final int ACCOUNT_EXISTS = 11;
        static final int PASSWORD = 12;
        static final int NO_ACCOUNT = 13;
    }

    /**
     * One request: query, form, multipart and JSON ({"common":{..},"params":{..}}) values in one
     * map (params win over common), plus the JSON common part and uploaded files.
     */
    static final class Req {
        String method;
        String path;
        /** "http://host:port" the request was sent to. */
        String host;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> common = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject params = new JsonObject();

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        long l(String key, long def) {
            try {
                return (long) Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String key, int def) {
            return (int) l(key, def);
        }

        double d(String key, double def) {
            try {
                return Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            r.path = path;
            r.host = "http://" + ex.getRequestHeaders().getFirst("Host");
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(r, body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else if (type.contains("json") || (body.length > 0 && body[0] == '{')) {
                parseJson(r, new String(body, StandardCharsets.UTF_8));
            } else if (body.length > 0) {
                parseForm(r.p, new String(body, StandardCharsets.UTF_8));
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                Map<String, String> q = new LinkedHashMap<>();
                parseForm(q, query);
                for (Entry<String, String> e : q.entrySet()) {
                    r.p.putIfAbsent(e.getKey(), e.getValue());
                }
            }
            return r;
        }

        private static void parseJson(Req r, String text) {
            JsonElement root = new JsonParser().parse(text);
            if (!root.isJsonObject()) {
                return;
            }
            JsonObject o = root.getAsJsonObject();
            if (o.has("common") && o.get("common").isJsonObject()) {
                for (Entry<String, JsonElement> e : o.getAsJsonObject("common").entrySet()) {
                    r.common.put(e.getKey(), text(e.getValue()));
                    r.p.put(e.getKey(), text(e.getValue()));
                }
            }
            JsonObject params = o.has("params") && o.get("params").isJsonObject() ? o.getAsJsonObject("params") : o;
            r.params = params;
            for (Entry<String, JsonElement> e : params.entrySet()) {
                r.p.put(e.getKey(), text(e.getValue()));
            }
        }

        private static String text(JsonElement e) {
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        private static void parseForm(Map<String, String> into, String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static void parseMultipart(Req r, byte[] body, String contentType) {
            int at = contentType.toLowerCase().indexOf("boundary=");
            if (at < 0) {
                return;
            }
            String boundary = contentType.substring(at + 9).trim();
            if (boundary.startsWith("\"")) {
                boundary = boundary.substring(1, boundary.indexOf('"', 1));
            }
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            // ISO-8859-1 keeps one char per byte, so indexes found in the text are byte offsets.
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int pos = raw.indexOf(delimiter);
            while (pos >= 0) {
                int start = pos + delimiter.length();
                if (raw.startsWith("--", start)) {
                    break;
                }
                start = raw.indexOf("\r\n", start) + 2;
                int headerEnd = raw.indexOf("\r\n\r\n", start);
                int next = raw.indexOf("\r\n" + delimiter, headerEnd);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String headers = raw.substring(start, headerEnd);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
                if (name != null) {
                    if (filename != null) {
                        r.files.put(name, value);
                        r.p.put(name + ".filename", filename);
                    } else {
                        r.p.put(name, new String(value, StandardCharsets.UTF_8));
                    }
                }
                pos = next + 2;
            }
        }

        private static String attribute(String headers, String key) {
            String marker = key + "=\"";
            int i = 0;
            while ((i = headers.indexOf(marker, i)) >= 0) {
                // skip "filename=" when looking for "name="
                if (i == 0 || !Character.isLetter(headers.charAt(i - 1))) {
                    int end = headers.indexOf('"', i + marker.length());
                    return headers.substring(i + marker.length(), end);
                }
                i += marker.length();
            }
            return null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
