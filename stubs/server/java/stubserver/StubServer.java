/*
 * Stand-in for the hospital's training server (REST under /witwin-ctts-web/ and /webappv2/), which can't
 * be had. A small working replacement written from what the app sends and reads: data in memory,
 * seeded from the JSON files in stubs/server/data, the server's envelope, sign-in with a token, paged
 * lists. Each part of the app adds its endpoints in its own Module (see MODULES).
 * Run on its own: java stubserver.StubServer [port] (test class path).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** The parts' endpoint sets, each in its own class. */
    static final Module[] MODULES = {
            new AccountsModule(), new FilesModule(), new LeaveModule(), new PersonalModule(), new SelfTestModule(),
            new ImModule(), new ExamModule(), new RotationModule(), new SkillScoreModule(),
            new CourseModule(), new ScheduleModule()
    };

    /** A part's set of endpoints. */
    public interface Module {
        void register(StubServer server);
    }

    /** Answers one request; returns the responseBody (a JsonElement, or an object Gson can write). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A refusal that the app reads: HTTP 200, responseStatus "failed" and this errorCode. */
    public static class ApiError extends RuntimeException {
        public final String errorCode;

        public ApiError(String errorCode) {
            super(errorCode);
            this.errorCode = errorCode;
        }
    }

    /** A raw reply (a file). */
    public static class Raw {
        final String contentType;
        final byte[] data;

        public Raw(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean open;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean open, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.open = open;
            this.handler = handler;
        }
    }

    public final Store store = new Store();
    /** token -> userId of the signed-in user. */
    public final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public StubServer() {
        this(new File(System.getProperty("stubserver.data", "stubs/server/data")));
    }

    public StubServer(File dataDir) {
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                try {
                    store.seed(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
                            StandardCharsets.UTF_8)).getAsJsonObject());
                } catch (IOException e) {
                    throw new IllegalStateException(f + ": " + e, e);
                }
            }
        }
        for (Module m : MODULES) {
            m.register(this);
        }
    }

    /** A route that needs a signed-in user. Path parameters are written {name}. */
    public void on(String method, String path, Handler handler) {
        add(method, path, false, handler);
    }

    /** A route that needs no token (sign-in). */
    public void open(String method, String path, Handler handler) {
        add(method, path, true, handler);
    }

    private void add(String method, String path, boolean open, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        StringBuffer re = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(re, "([^/]+)");
        }
        m.appendTail(re);
        routes.add(new Route(method, Pattern.compile(re.toString()), names, open, handler));
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app is given: http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(this, ex);
            String path = ex.getRequestURI().getPath();
            Route found = null;
            Matcher match = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (m.matches()) {
                    pathKnown = true;
                    if (r.method.equals(ex.getRequestMethod())) {
                        found = r;
                        match = m;
                        break;
                    }
                }
            }
            if (found == null) {
                reply(ex, pathKnown ? 405 : 404, failed("not_found"));
                return;
            }
            for (int i = 0; i < found.names.size(); i++) {
                req.params.put(found.names.get(i), URLDecoder.decode(match.group(i + 1), "UTF-8"));
            }
            if (!found.open) {
                Long user = sessions.get(req.token == null ? "" : req.token);
                if (user == null) {
                    reply(ex, 200, failed("token_expired"));
                    return;
                }
                req.userId = user;
            }
            Object body;
            // One handler at a time: they read and change the shared rows (as the server's transactions do).
            try {
                synchronized (this) {
                    body = found.handler.handle(req);
                }
            } catch (ApiError e) {
                reply(ex, 200, failed(e.errorCode));
                return;
            }
            if (body instanceof Raw) {
                Raw raw = (Raw) body;
                ex.getResponseHeaders().set("Content-Type", raw.contentType);
                ex.sendResponseHeaders(200, raw.data.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(raw.data);
                }
                return;
            }
            JsonObject env = new JsonObject();
            env.addProperty("responseStatus", "succeed");
            env.add("responseBody", body == null ? JsonNull.INSTANCE
                    : body instanceof JsonElement ? (JsonElement) body : Store.GSON.toJsonTree(body));
            env.add("errorCode", JsonNull.INSTANCE);
            reply(ex, 200, env);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, failed("server_error"));
        }
    }

    static JsonObject failed(String code) {
        JsonObject env = new JsonObject();
        env.addProperty("responseStatus", "failed");
        env.add("responseBody", JsonNull.INSTANCE);
        env.addProperty("errorCode", code);
        return env;
    }

    private static void reply(HttpExchange ex, int status, JsonObject env) throws IOException {
        byte[] data = Store.GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Signs a user in: a new token for that user. */
    public String newSession(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = new StubServer().start(port);
        System.out.println("stand-in server on " + s.base());
    }

    /** One request: path and query parameters, body, the signed-in user. */
    public static class Req {
        public final StubServer server;
        public final HttpExchange exchange;
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final byte[] body;
        public final String token;
        public long userId;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.exchange = ex;
            this.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v.replace("+", "%2B"), "UTF-8"));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }
            String t = ex.getRequestHeaders().getFirst("CTTS-Token");
            this.token = t != null ? t : query.get("CTTS-Token");
        }

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name) {
            return Long.parseLong(params.get(name));
        }

        /** A query parameter, or null when it is absent or empty. */
        public String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body, or an empty object when there is none. */
        public JsonObject json() {
            String text = bodyText().trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        public JsonElement jsonElement() {
            String text = bodyText().trim();
            return text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
        }

        /** A page of a list, 1-based pageStart and pageSize (all when absent). */
        public JsonObject page(List<JsonObject> rows) {
            int size = q("pageSize") == null ? Integer.MAX_VALUE : Integer.parseInt(q("pageSize"));
            int start = q("pageStart") == null ? 1 : Integer.parseInt(q("pageStart"));
            return Store.page(rows, start, size);
        }

        public void header(String name, String value) {
            exchange.getResponseHeaders().set(name, value);
        }
    }
}
