// Stand-in for the app's backend server: the HTTP service behind
// com.quasario.beilei.http.ApiService (normally at http://api.service.example; the app is pointed
// here with -Dbeilei.api.url=<baseUrl()>). It answers every ApiService endpoint at the same method,
// path and parameters, in the envelope the app reads, from records held in memory and loaded from
// /backend/data.json. It also plays the SMS gateway (codes go to its log) and the mail service
// (the statistics mails go to its log), and keeps uploaded files.
//
// Alone: java -cp target/classes:<gson jar> standin.backend.BackendStandIn [port]
package standin.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class BackendStandIn {
    /** The data file, as a class-path resource. */
    public static final String DATA = "/backend/data.json";

    /** An SMS the stand-in "sent": a verification code to a phone. */
    public static final class Sms {
        public final String phone, code, time;

        Sms(String phone, String code) {
            this.phone = phone;
            this.code = code;
            this.time = Store.now();
        }
    }

    /** A mail the stand-in "sent" for a statistics export. */
    public static final class Mail {
        public final String to, subject, body, time;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.time = Store.now();
        }
    }

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler h;

        Route(String method, String pattern, boolean open, Handler h) {
            this.method = method;
            this.parts = pattern.split("/");
            this.open = open;
            this.h = h;
        }

        /** Path variables when the segments match, else null. */
        Map<String, String> match(String method, String[] segs) {
            if (!this.method.equals(method) || segs.length != parts.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                else if (!parts[i].equals(segs[i])) return null;
            }
            return vars;
        }

        int literals() {
            int n = 0;
            for (String p : parts) if (!p.startsWith("{")) n++;
            return n;
        }
    }

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, Sms> codes = new ConcurrentHashMap<>();
    private final List<Mail> mails = Collections.synchronizedList(new ArrayList<>());
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile Consumer<String> echo;

    private BackendStandIn(int port) throws IOException {
        store = Store.load(DATA);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        UserApi.register(this);
        TaskApi.register(this);
        BroadcastApi.register(this);
        StatisticsApi.register(this);
        MessageApi.register(this);
        SystemApi.register(this);
        http.start();
    }

    /** Starts a stand-in on 127.0.0.1 at the port (0: a free one), its records fresh from the data file. */
    public static BackendStandIn start(int port) {
        try {
            return new BackendStandIn(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    /** The base URL for Retrofit, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live records (the data file's top-level arrays, as changed by the requests so far). */
    public JsonObject records() {
        return store.db;
    }

    /** Every line the stand-in logged: requests with their answer code, SMS, mails. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The code last sent to the phone and not used yet, or null. */
    public String smsCode(String phone) {
        Sms s = codes.get(phone);
        return s == null ? null : s.code;
    }

    public List<Mail> mails() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    /** Issues an accessToken for the user, as a login would (for tests that start signed in). */
    public String issueToken(String userId) {
        JsonObject u = store.user(userId);
        if (u == null) throw new IllegalArgumentException("no such user: " + userId);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, Store.s(u, "userId"));
        return token;
    }

    // ---- for the endpoint classes ----

    void route(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    void open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, true, h));
    }

    void log(String line) {
        log.add(line);
        Consumer<String> e = echo;
        if (e != null) e.accept(line);
    }

    void sendSms(String phone, String code) {
        Sms s = new Sms(phone, code);
        codes.put(phone, s);
        log("SMS to " + phone + ": 验证码 " + code + "，5 分钟内有效");
    }

    void sendMail(String to, String subject, String body) {
        mails.add(new Mail(to, subject, body));
        log("MAIL to " + to + ": " + subject + "\n" + body);
    }

    String fileUrl(String name) {
        return baseUrl() + "files/" + name;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        String path = rawPath.replaceAll("^/+", "").replaceAll("/+$", "");
        int status = 200;
        JsonObject env;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("GET") && path.startsWith("files/")) {
                serveFile(ex, URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8));
                return;
            }
            String[] segs = path.split("/");
            for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i], StandardCharsets.UTF_8);
            Route best = null;
            Map<String, String> vars = null;
            for (Route r : routes) {
                Map<String, String> v = r.match(method, segs);
                if (v != null && (best == null || r.literals() > best.literals())) {
                    best = r;
                    vars = v;
                }
            }
            if (best == null) {
                status = 404;
                env = Req.err("404", "接口不存在: " + method + " /" + path);
            } else {
                String token = ex.getRequestHeaders().getFirst("accessToken");
                String userId = token == null ? null : tokens.get(token);
                if (!best.open && userId == null) {
                    env = Req.err("40110", "登录已失效，请重新登录");
                } else {
                    Req req = new Req(this, vars, query(ex.getRequestURI().getRawQuery()),
                            ex.getRequestHeaders().getFirst("Content-Type"), body, store.user(userId));
                    synchronized (store) {
                        env = best.h.handle(req);
                    }
                }
            }
        } catch (Exception e) {
            env = Req.fail("服务器内部错误: " + e);
            log("ERROR " + method + " /" + path + ": " + e);
        }
        log(method + " /" + path + " -> " + Store.s(env, "code") + " " + Store.s(env, "msg"));
        send(ex, status, "application/json;charset=UTF-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = files.get(name);
        if (bytes == null && SystemApi.isGroupAvatar(store, name)) bytes = SystemApi.avatarPng(name);
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            log("GET /files/" + name + " -> 404");
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parts of a multipart/form-data body that carry a file: file name to bytes, in order. */
    static List<Map.Entry<String, byte[]>> fileParts(String contentType, byte[] body) {
        List<Map.Entry<String, byte[]>> out = new ArrayList<>();
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return out;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter
            int fi = head.indexOf("filename=\"");
            if (fi >= 0 && end >= headEnd + 4) {
                String name = head.substring(fi + 10, head.indexOf('"', fi + 10));
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headEnd + 4, end - (headEnd + 4));
                out.add(Map.entry(name, content.toByteArray()));
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Runs the stand-in alone: java -cp target/classes:<gson jar> standin.backend.BackendStandIn [port] */
    public static void main(String[] args) {
        BackendStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.echo = System.out::println;
        System.out.println("backend stand-in at " + s.baseUrl() + "  (app: -Dbeilei.api.url=" + s.baseUrl() + ")");
    }
}
