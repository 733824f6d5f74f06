/*
 * Stand-in for the servers the app talks to and that cannot be had here: the app's own server
 * (api/..., v1/member/...), the water/electricity/gas API (bm001/api) and the fuel partner API
 * reached through api/curlPost. One small JDK HttpServer on 127.0.0.1:18080 (the manifest's
 * BASE_URL) whose answers are computed from the in-memory State and the request.
 * Tests and the start command call start() in the same JVM before the app runs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request through one handler. Paths under files/ return bytes from the state's file
 * map, with a content type chosen by file extension. Other paths are parsed into a Req (session id
 * from the cookie, query and form or multipart parameters, uploaded files) and sent to a Route
 * that Api or Partners registered. Routes run while holding the class lock, so they read and
 * change the shared State one at a time. A Refusal becomes a success=false envelope, an unknown
 * route a 404 with that envelope, and any other runtime error a 500. start must run before
 * requests arrive, and reset swaps in a freshly seeded State without restarting the HttpServer.
 */
public final class StandInServer {
    public static final int PORT = 18080;
    /** Name of the session cookie that login sets. */
    public static final String COOKIE = "HY_SESSION";
    static final String EXPIRED = "登录信息过期，请重新登录";
    /** Where the running HttpServer is kept, so a second class loader in the JVM takes it over. */
    private static final String KEY = "server.StandInServer.http";
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static State state;
    private static boolean started;

    static {
        Api.register(ROUTES);
        Partners.register(ROUTES);
    }

    private StandInServer() {
    }

    interface Route {
        JsonElement call(Req r);
    }

    /** A refusal: answered as success=false with this message. */
    static final class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg, null, false, false);
        }
    }

    /** Starts the server once (later calls do nothing) and loads the seed if none is loaded. */
    public static synchronized void start() {
        if (started) return;
        state();
        try {
            HttpServer http = (HttpServer) System.getProperties().get(KEY);
            if (http == null) {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 64);
                http.setExecutor(Executors.newFixedThreadPool(4, run -> {
                    Thread t = new Thread(run, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                // started from a daemon thread, whose daemon state the dispatcher thread takes:
                // the server then does not keep the JVM alive
                Thread starter = new Thread(http::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.getProperties().put(KEY, http);
            } else {
                http.removeContext("/");
            }
            http.createContext("/", StandInServer::exchange);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    /** Drops all state and loads the seed again. */
    public static synchronized void reset() {
        state = State.seeded();
    }

    public static synchronized State state() {
        if (state == null) state = State.seeded();
        return state;
    }

    /** Opens a session for the user as login does; returns the value of the COOKIE cookie. */
    public static synchronized String session(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state().sessions.put(token, userId);
        return token;
    }

    // ---------------------------------------------------------------- HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                synchronized (StandInServer.class) {
                    out = state().files.get(path.substring(6));
                }
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                } else {
                    type = contentType(path);
                }
            } else {
                Req r = Req.parse(ex);
                Route route = ROUTES.get(path);
                if (route == null) {
                    code = 404;
                    out = fail("接口不存在：" + path).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    synchronized (StandInServer.class) {
                        JsonElement body;
                        try {
                            body = route.call(r);
                        } catch (Refusal e) {
                            body = fail(e.getMessage());
                        }
                        out = body.toString().getBytes(StandardCharsets.UTF_8);
                    }
                }
                if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = fail("服务器错误：" + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** An uploaded file of a multipart body. */
    static final class Part {
        final String name, filename, type;
        final byte[] data;

        Part(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    /** One request: query and body parameters together, uploaded files, session. */
    static final class Req {
        final Map<String, List<String>> p = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        String sid, base, setCookie;

        /** The first value, trimmed; "" when absent or sent as the text "null". */
        String s(String k) {
            List<String> v = p.get(k);
            String x = v == null || v.isEmpty() ? "" : v.get(0).trim();
            return "null".equals(x) ? "" : x;
        }

        List<String> all(String k) {
            return p.getOrDefault(k, Collections.emptyList());
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A positive amount, or null. */
        BigDecimal money(String k) {
            try {
                BigDecimal d = new BigDecimal(s(k));
                return d.signum() > 0 ? d : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host == null ? "127.0.0.1:" + PORT : host) + "/";
            for (String c : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
                for (String kv : c.split(";"))
                    if (kv.trim().startsWith(COOKIE + "=")) r.sid = kv.trim().substring(COOKIE.length() + 1);
            r.form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
            if (ct != null && ct.startsWith("multipart/") && b.find()) r.multipart(body, b.group(1));
            else if (body.length > 0) r.form(new String(body, StandardCharsets.UTF_8));
            return r;
        }

        private void add(String k, String v) {
            p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        private void form(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                add(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
                start += 2;
                int next = indexOf(b, delim, start), headEnd = indexOf(b, gap, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                if (name != null && file == null) add(name, new String(data, StandardCharsets.UTF_8));
                else if (name != null) files.add(new Part(name, file, t.find() ? t.group(1) : "", data));
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] b, byte[] x, int from) {
            outer:
            for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
                for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    // ---------------------------------------------------------------- JSON and envelope helpers

    static void need(boolean ok, String msg) {
        if (!ok) throw new Refusal(msg);
    }

    static JsonObject ok(Object data) {
        return ok("操作成功", data);
    }

    static JsonObject ok(String msg, Object data) {
        return o("success", true, "msg", msg, "access_token", null, "token_type", null, "data", data);
    }

    static JsonObject fail(String msg) {
        return o("success", false, "msg", msg, "access_token", null, "token_type", null, "data", null);
    }

    /** A JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1]));
        return r;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static <T> JsonArray arr(Collection<T> rows, Function<T, ?> out) {
        JsonArray a = new JsonArray();
        for (T x : rows) a.add(j(out.apply(x)));
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        try {
            return Integer.parseInt(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int id(JsonObject o) {
        return n(o, "id");
    }

    static BigDecimal d(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** Money as text with two decimals. */
    static String m(BigDecimal x) {
        return x.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Newest first (rows are kept in insertion order). */
    static List<JsonObject> desc(Collection<JsonObject> rows) {
        List<JsonObject> l = new ArrayList<>(rows);
        Collections.reverse(l);
        return l;
    }

    static <T> List<T> slice(List<T> l, int from, int size) {
        return from >= l.size() || from < 0 ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    /** A page {total, page, page_size, list} of the rows, each shown through out. */
    static JsonObject page(Req r, Collection<JsonObject> rows, Function<JsonObject, ?> out) {
        int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("page_size", 20));
        List<JsonObject> l = new ArrayList<>(rows);
        return o("total", l.size(), "page", page, "page_size", size, "list", arr(slice(l, (page - 1) * size, size), out));
    }

    static boolean phoneOk(String phone) {
        return phone.matches("1\\d{10}");
    }
}
