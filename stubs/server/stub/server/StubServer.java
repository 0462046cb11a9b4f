// Stand-in for the app's shop and chat servers (HttpConstant BASE_URL, NETTY_URL, WS_URL, CARD_URL):
// one HTTP port for the shop, chat and card calls, pictures and uploaded files, one WebSocket port.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    interface Handler {
        Res handle(Req r) throws Exception;
    }

    /** One uploaded part of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        String type;
        byte[] data;
    }

    static final class Req {
        String method;
        String path;
        Headers headers;
        byte[] body;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        Store.User user;

        String param(String name) {
            return params.get(name);
        }

        long longParam(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty() || "null".equals(v)) {
                throw new BadRequest("缺少参数 " + name);
            }
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new BadRequest("参数 " + name + " 不是数字");
            }
        }

        int intParam(String name, int def) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new BadRequest("参数 " + name + " 不是数字");
            }
        }

        String text() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }

        JSONObject json() {
            try {
                JSONObject o = JSON.parseObject(text());
                if (o == null) {
                    throw new BadRequest("请求体为空");
                }
                return o;
            } catch (com.alibaba.fastjson.JSONException e) {
                throw new BadRequest("请求体不是 JSON 对象");
            }
        }

        JSONArray jsonArray() {
            try {
                JSONArray a = JSON.parseArray(text());
                return a == null ? new JSONArray() : a;
            } catch (com.alibaba.fastjson.JSONException e) {
                throw new BadRequest("请求体不是 JSON 数组");
            }
        }

        /** The uploaded file: the part named "file". */
        Part file() {
            Part p = parts.get("file");
            if (p == null) {
                throw new BadRequest("没有上传文件");
            }
            return p;
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(Object o) {
            return new Res(200, "application/json;charset=UTF-8",
                    JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                            .getBytes(StandardCharsets.UTF_8));
        }

        static Res text(String s) {
            return new Res(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Res error(int status, String message) {
            return new Res(status, "text/plain;charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
        }

        /** The {code, obj} envelope some callers read. */
        static Res wrapped(Object obj) {
            JSONObject o = new JSONObject(true);
            o.put("code", "200");
            o.put("obj", obj);
            return json(o);
        }
    }

    /** Thrown by handlers to answer 400 with a message. */
    static final class BadRequest extends RuntimeException {
        final int status;

        BadRequest(String message) {
            this(400, message);
        }

        BadRequest(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static boolean verbose;

    private final HttpServer http;
    private final ChatApi.Socket ws;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server-http");
        t.setDaemon(true);
        return t;
    });
    private final Store store;
    private final String root;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();

    private StubServer(int httpPort, int wsPort) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(root + "/img");
        ws = new ChatApi.Socket(new InetSocketAddress("127.0.0.1", wsPort));
        ShopApi.register(this);
        ChatApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static StubServer start(int httpPort, int wsPort) throws IOException {
        StubServer s = new StubServer(httpPort, wsPort);
        s.ws.startAndWait();
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return root + "/api";
    }

    public String nettyUrl() {
        return root;
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + ws.getPort() + "/ws";
    }

    public String cardUrl() {
        return root + "/card/";
    }

    /** Points the app's HttpConstant at this server. */
    public void useForApp() {
        System.setProperty("selvolio.base_url", baseUrl());
        System.setProperty("selvolio.netty_url", nettyUrl());
        System.setProperty("selvolio.ws_url", wsUrl());
        System.setProperty("selvolio.card_url", cardUrl());
    }

    public void stop() {
        http.stop(0);
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    String root() {
        return root;
    }

    ChatApi.Socket socket() {
        return ws;
    }

    /** Users whose chat WebSocket is open now. */
    public java.util.Set<String> wsUsers() {
        return ws.connected();
    }

    void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    /** Any method, any path starting with prefix. */
    void prefix(String prefix, Handler h) {
        prefixRoutes.put(prefix, h);
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        if (store.unreachable) {
            ex.close();
            return;
        }
        Res res;
        try {
            Req r = read(ex);
            res = dispatch(r);
        } catch (BadRequest e) {
            res = Res.error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.error(500, "服务器错误: " + e);
        }
        if (verbose) {
            System.out.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status);
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    private Res dispatch(Req r) throws Exception {
        if (store.down || store.failNext.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            return Res.error(500, "服务暂不可用");
        }
        if (store.refuseNext.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            JSONObject o = new JSONObject(true);
            o.put("code", "500");
            return Res.json(o);
        }
        Handler h = routes.get(r.method + " " + r.path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (r.path.startsWith(e.getKey())) {
                    h = e.getValue();
                    break;
                }
            }
        }
        if (h == null) {
            return Res.error(404, "没有这个接口: " + r.path);
        }
        synchronized (store) {
            r.user = store.userByAuth(r.headers.getFirst("Authorization"));
            if (r.path.startsWith("/api/p/") && r.user == null) {
                return Res.error(401, "未登录或登录已过期");
            }
            return h.handle(r);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.headers = ex.getRequestHeaders();
        r.body = ex.getRequestBody().readAllBytes();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String type = r.headers.getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(r.text(), r.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(r, type);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Req r, String type) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new BadRequest("multipart 缺少 boundary");
        }
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            if (part.fileName == null) {
                r.params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            } else {
                r.parts.put(part.name, part);
            }
            pos = next;
        }
    }

    private static String attr(String header, String name) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the stand-in alone: ports from the arguments or 8090 (HTTP) and 8091 (WebSocket). */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8091;
        verbose = true;
        StubServer s = start(httpPort, wsPort);
        System.out.println("[stub-server] selvolio.base_url=" + s.baseUrl());
        System.out.println("[stub-server] selvolio.netty_url=" + s.nettyUrl());
        System.out.println("[stub-server] selvolio.ws_url=" + s.wsUrl());
        System.out.println("[stub-server] selvolio.card_url=" + s.cardUrl());
        System.out.println("[stub-server] demo user phone: " + s.store().demoPhone);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
