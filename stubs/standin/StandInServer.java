/*
 * Server stand-in: a small stand-in for the app's backend, which can't be had (it signs members in, bills them and
 * commands the cars). A JDK com.sun.net.httpserver server on 127.0.0.1 answering the paths the app calls with
 * {code, msg, data} computed from in-memory state (State) seeded from /standin/data.json. Routes are grouped per
 * area in the *Routes classes of this package. Every URL it hands out points back at itself.
 * Start it alone: java -cp <class path> standin.StandInServer [port]   (default: the port of res/values/config.xml, 8765)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One path's answer: returns a reply built with ok/reply, or raw bytes (Req.raw). */
    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A request as the routes see it: query and form values together, headers, body, the member of the token. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;
        public String contentType;
        public String base;
        public State st;
        public String rawContentType;
        public byte[] rawBody;

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public double getDouble(String key, double def) {
            try {
                return Double.parseDouble(get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** The member this request is for: the token's member, else the memberNo value. */
        public com.google.gson.JsonObject member() {
            String token = headers.get("token");
            if (token != null && st.tokens.containsKey(token)) {
                return st.members.get(st.tokens.get(token));
            }
            return st.members.get(get("memberNo"));
        }

        /** Answers raw bytes (files, pictures) instead of a JSON reply. */
        public Object raw(String type, byte[] bytes) {
            rawContentType = type;
            rawBody = bytes;
            return this;
        }
    }

    private final HttpServer server;
    private final java.util.concurrent.ExecutorService executor = Executors.newFixedThreadPool(4);
    final State state;
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Route> prefixes = new LinkedHashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private StandInServer(HttpServer server, State state) {
        this.server = server;
        this.state = state;
    }

    /** Starts a stand-in on 127.0.0.1 at the given port (0 = a free port). */
    public static StandInServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StandInServer s = new StandInServer(http, State.load());
            MemberRoutes.register(s);
            MapRoutes.register(s);
            RentRoutes.register(s);
            OrderRoutes.register(s);
            WalletRoutes.register(s);
            InvoiceRoutes.register(s);
            HelpRoutes.register(s);
            http.createContext("/", s::handle);
            http.setExecutor(s.executor);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in can't bind port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * For tests, as the payment provider's notice would: every pending payment of the member (by phone) is paid.
     * Returns how many were.
     */
    public int confirmPayments(String mobilePhone) {
        synchronized (state) {
            int n = 0;
            com.google.gson.JsonObject m = MemberRoutes.byPhone(state, mobilePhone);
            for (com.google.gson.JsonObject pay : state.rec("payments", "all")) {
                if (m != null && State.str(pay, "memberNo").equals(State.str(m, "memberNo")) && State.num(pay, "status") == 0) {
                    WalletRoutes.settle(state, pay);
                    n++;
                }
            }
            return n;
        }
    }

    /** For tests, as the staff's review would: the member's (by phone) licence review passes or fails. */
    public void review(String mobilePhone, boolean pass) {
        synchronized (state) {
            com.google.gson.JsonObject m = MemberRoutes.byPhone(state, mobilePhone);
            m.addProperty("censorStatus", pass ? 1 : 3);
            m.addProperty("cencorMemo", pass ? "审核通过" : "证件照片不清晰");
        }
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    /** A route for every path that starts with the prefix (files, pictures, pages). */
    void prefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    /** {code, msg, data} */
    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return reply(1, "成功", data);
    }

    /** A reply with no data: a success (code 1) or a failure code the screens handle. */
    static Map<String, Object> done(String msg) {
        return reply(1, msg, null);
    }

    static Map<String, Object> fail(int code, String msg) {
        return reply(code, msg, null);
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestURI().getPath());
        r.st = state;
        r.base = "http://127.0.0.1:" + getPort();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        r.body = readAll(ex.getRequestBody());
        r.contentType = r.headers.get("content-type");
        if (r.contentType == null || !r.contentType.startsWith("multipart/")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        Object out;
        try {
            Route route = routes.get(r.path);
            for (Map.Entry<String, Route> p : prefixes.entrySet()) {
                if (route == null && r.path.startsWith(p.getKey())) {
                    route = p.getValue();
                }
            }
            String token = r.headers.get("token");
            if (route == null) {
                out = fail(404, "没有这个接口");
            } else if (token != null && !token.isEmpty() && !state.tokens.containsKey(token)) {
                out = fail(-500, "登录已失效 请重新登录");
            } else {
                synchronized (state) {
                    out = route.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail(500, "服务器错误");
        }
        byte[] bytes;
        String type;
        if (out == r) {
            bytes = r.rawBody;
            type = r.rawContentType;
        } else {
            bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) {
                continue;
            }
            try {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                into.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The port of base_url in src/main/res/values/config.xml (the app's setting), else 8765. */
    static int configPort() {
        try {
            String xml = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/values/config.xml")), StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"base_url\"[^>]*>https?://[^:<]+:(\\d+)").matcher(xml);
            return m.find() ? Integer.parseInt(m.group(1)) : 8765;
        } catch (IOException e) {
            return 8765;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configPort();
        StandInServer s = start(port);
        System.out.println("stand-in listening on http://127.0.0.1:" + s.getPort());
    }
}
