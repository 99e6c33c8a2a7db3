/*
 * Stand-in for the app's backend server, which can't be had: a plain JDK HTTP server on
 * 127.0.0.1. POST / takes the app's form fields and dispatches on "_apiname" to the handlers that
 * each area registers; every answer is the envelope {code, msg, data} computed from the state in
 * Store. GET /files/... serves the static pages and files under stubs/server/www, and PUT
 * /files/uploads/... stores an uploaded file there (see com.alibaba.sdk.android.oss.PutFileUtils).
 * Run on its own: java -cp target/classes:<gson jar> server.BackendServer [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final int OK = 200;
    /** Missing or unknown mtoken: the app sends the user to log in again. */
    public static final int BAD_TOKEN = 104;
    public static final int FAIL = 400;

    /** One handler per _apiname; it returns the envelope's data (null for none). */
    public interface Api {
        Object handle(Request request);
    }

    /** A refusal: its code and message go back in the envelope. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public ApiError(String msg) {
            this(FAIL, msg);
        }
    }

    public static class Request {
        public final Map<String, String> params;
        public final Store store;
        /** The address this server was reached at, e.g. http://127.0.0.1:8080/ */
        public final String base;

        Request(Map<String, String> params, Store store, String base) {
            this.params = params;
            this.store = store;
            this.base = base;
        }

        /** The address at which GET /files/ serves a file under www/. */
        public String fileUrl(String path) {
            return path.isEmpty() || path.startsWith("http") ? path : base + "files/" + path;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The request's page (from 1) of the items, size items each. */
        public <T> List<T> page(List<T> items, int size) {
            int from = Math.min(items.size(), (Math.max(1, getInt("page", 1)) - 1) * size);
            return items.subList(from, Math.min(items.size(), from + size));
        }

        /** The user of the request's mtoken (or _mtoken); refuses with code 104 when there is none. */
        public JsonObject user() {
            String token = params.containsKey("mtoken") ? get("mtoken") : get("_mtoken");
            JsonObject user = store.userByToken(token);
            if (user == null) throw new ApiError(BAD_TOKEN, "登录已失效，请重新登录");
            return user;
        }
    }

    private static final Gson gson = new Gson();
    public final Store store;
    private final Map<String, Api> apis = new HashMap<>();
    private HttpServer http;

    public BackendServer(File dataDir) {
        store = new Store(dataDir);
        on("sys.upload.policy", r -> {
            r.user();
            JsonObject policy = new JsonObject();
            policy.addProperty("host", r.base + "files/");
            policy.addProperty("dir", "uploads/" + r.store.newId());
            return policy;
        });
        UserApi.register(this);
        HomeApi.register(this);
        MallApi.register(this);
        OrderApi.register(this);
        RefundApi.register(this);
        LegalApi.register(this);
        WalletApi.register(this);
        MineApi.register(this);
        MsgApi.register(this);
        CourseApi.register(this);
    }

    public void on(String apiName, Api api) {
        apis.put(apiName.toLowerCase(), api);
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one) and answers the address to post to. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers one request: the envelope as JSON. */
    public synchronized String call(Map<String, String> params, String base) {
        JsonObject envelope = new JsonObject();
        try {
            Api api = apis.get(params.getOrDefault("_apiname", "").toLowerCase());
            if (api == null) throw new ApiError(404, "接口不存在");
            Object data = api.handle(new Request(params, store, base));
            envelope.addProperty("code", OK);
            envelope.addProperty("msg", "");
            envelope.add("data", gson.toJsonTree(data));
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        }
        return envelope.toString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] answer;
        if (path.startsWith("/files/")) {
            File file = store.file(path.substring("/files/".length()));
            if (file == null) {
                status = 404;
                answer = new byte[0];
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), body);
                answer = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                answer = Files.readAllBytes(file.toPath());
                // A ranged GET (a downloader probing the length or resuming) gets that part and the whole length.
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
                if (range.matches() && Long.parseLong(range.group(1)) < answer.length) {
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? answer.length - 1 : (int) Math.min(Long.parseLong(range.group(2)), answer.length - 1);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + answer.length);
                    status = 206;
                    answer = Arrays.copyOfRange(answer, from, to + 1);
                }
            } else {
                status = 404;
                answer = new byte[0];
            }
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            answer = call(parseForm(new String(body, StandardCharsets.UTF_8)),
                    "http://" + exchange.getRequestHeaders().getFirst("Host") + "/").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(System.getProperty("wisdomlaw.data", "stubs/server")));
        System.out.println("stand-in server at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
