// Stand-in for the app's backend servers (not available): a small HTTP server on this machine,
// plain JDK and Gson, with in-memory state seeded from seed.json beside it. The app reaches it
// through its mock-host setting: the original URL follows the server's address in the path
// ("http://127.0.0.1:PORT/https://service.example/rest/saas/..."), and the server routes on the
// original path. Every request is recorded for the tests.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** One request as the server received it. */
    public static class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers;
        public final byte[] body;

        Recorded(String method, String path, Map<String, String> query, Map<String, String> form,
                 Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
        }
    }

    /** What a route sees of a request. */
    static class Call {
        Recorded request;
        JsonObject account;
        /** Why the request may not act as a signed-in account in its shop, or null when it may. */
        JsonObject refusal;
        /** The HTTP status; a route that answers with bytes rather than JSON sets reply and its type. */
        int status = 200;
        byte[] reply;
        String replyType;

        String param(String name) {
            String value = request.form.get(name);
            return value != null ? value : request.query.get(name);
        }
    }

    interface Route {
        JsonObject handle(Call call) throws Exception;
    }

    /** A route that answers with an HTML page instead of JSON. */
    interface PageRoute {
        String handle(Call call) throws Exception;
    }

    /** Answers requests of a service with its own wire format; true when it took the request. */
    interface RawRoute {
        boolean handle(Recorded request, HttpExchange exchange) throws Exception;
    }

    private final HttpServer http;
    private JsonObject state;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, PageRoute> pages = new LinkedHashMap<>();
    private final List<RawRoute> rawRoutes = new ArrayList<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** Tokens of an account that signed in again since: their requests are refused. */
    private final Map<String, Integer> replacedTokens = new ConcurrentHashMap<>();
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        registerRoutes();
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    /** The prefix the app puts before each original URL: "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the seed data: tokens and recorded requests are dropped. */
    public synchronized void reset() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        tokens.clear();
        replacedTokens.clear();
        requests.clear();
    }

    /** The live state (shops, accounts, advertisements), for a test to arrange. */
    public JsonObject state() {
        return state;
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request to the given original path, or null. */
    public Recorded lastRequest(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    // ---- routes ----

    /**
     * Answers the given original path (without scheme and host), e.g. "rest/saas/useraccount/get";
     * a path ending in "/*" answers every path below it.
     */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Answers the given original path with an HTML page. */
    void page(String path, PageRoute route) {
        pages.put(path, route);
    }

    void rawRoute(RawRoute route) {
        rawRoutes.add(route);
    }

    private void registerRoutes() {
        // each area's routes live in a file of their own beside this one
        WebRoutes.register(this);
        PassportRoutes.register(this);
        StorageRoutes.register(this);
        FlutterRoutes.register(this);
        AppServiceRoutes.register(this);
        LogRoutes.register(this);
        BaseRoutes.register(this);
        AppointRoutes.register(this);
        ReportRoutes.register(this);
        OldShellRoutes.register(this);
        PicassoRoutes.register(this);
        CashierRoutes.register(this);
        routes.put("rest/saas/advertisement/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement ad : state.getAsJsonArray("advertisements")) {
                if (String.valueOf(ad.getAsJsonObject().get("position").getAsInt()).equals(call.param("position"))) {
                    list.add(ad);
                }
            }
            JsonObject r = ok();
            r.add("data", list);
            return r;
        });
        routes.put("rest/saas/useraccount/get", call -> signedIn(call, () -> {
            JsonObject r = ok();
            r.add("data", accountInfo(call.account));
            return r;
        }));
        routes.put("rest/saas/useraccount/login", call -> signedIn(call, () -> {
            JsonObject r = ok();
            r.add("accountInfo", accountInfo(call.account));
            // the old login screen reads the same account under "data"
            r.add("data", accountInfo(call.account));
            return r;
        }));
        routes.put("rest/saas/useraccount/getshoplist", call -> signedIn(call, () -> {
            JsonObject r = ok();
            r.add("data", shopsOf(call.account));
            return r;
        }));
        routes.put("rest/saas/useraccount/logout", call -> {
            String token = call.request.headers.get("pragma-token");
            if (token != null) {
                tokens.remove(token);
            }
            return ok();
        });
        routes.put("rest/saas/permission/getpermissionbysection", call -> signedIn(call, () -> {
            JsonObject r = ok();
            r.add("data", call.account.getAsJsonArray("permissions"));
            return r;
        }));
        routes.put("rest/saas/permission/query", call -> signedIn(call, () -> {
            JsonObject r = ok();
            r.add("data", call.account.getAsJsonArray("operationPermissions"));
            return r;
        }));
        NetworkRoutes.register(this);
    }

    interface Body {
        JsonObject get() throws Exception;
    }

    static JsonObject signedIn(Call call, Body body) throws Exception {
        return call.refusal != null ? call.refusal : body.get();
    }

    /**
     * The codes the app acts on: 1003 unknown token, 1002 token replaced by a later sign-in, 1004
     * account without shops; with a pragma-shopid header, 1001 no such shop and 403 a shop that is
     * not the account's.
     */
    private JsonObject refusal(String token, JsonObject account, String shopId) {
        if (account == null) {
            return token != null && replacedTokens.containsKey(token)
                    ? error(1002, "账号已在其他设备登录，请重新登录") : error(1003, "登录已失效，请重新登录");
        }
        JsonArray shopIds = account.getAsJsonArray("shopIDs");
        if (shopIds.size() == 0) {
            return error(1004, "当前账号下没有门店");
        }
        if (shopId == null) {
            return null;
        }
        boolean exists = false;
        for (JsonElement shop : state.getAsJsonArray("shops")) {
            exists |= shop.getAsJsonObject().get("shopID").getAsString().equals(shopId);
        }
        if (!exists) {
            return error(1001, "门店不存在");
        }
        for (JsonElement id : shopIds) {
            if (id.getAsString().equals(shopId)) {
                return null;
            }
        }
        return error(403, "无权限操作");
    }

    static JsonObject accountInfo(JsonObject account) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userAccountType", "employeeID", "businessType", "userAccountID",
                "userAccountName", "roleID", "roleName", "permissionList"}) {
            info.add(key, account.get(key));
        }
        return info;
    }

    private JsonArray shopsOf(JsonObject account) {
        JsonArray result = new JsonArray();
        for (JsonElement id : account.getAsJsonArray("shopIDs")) {
            for (JsonElement shop : state.getAsJsonArray("shops")) {
                if (shop.getAsJsonObject().get("shopID").getAsInt() == id.getAsInt()) {
                    result.add(shop);
                }
            }
        }
        return result;
    }

    public JsonObject accountByLogin(String login) {
        for (JsonElement a : state.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("login").getAsString().equals(login)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account a token was issued for, or null. */
    JsonObject accountByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : accountById(id);
    }

    JsonObject accountById(int id) {
        for (JsonElement a : state.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("userAccountID").getAsInt() == id) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Issues a token for the account; later requests carrying it act as that account. The
     * account's earlier tokens are replaced.
     */
    public String issueToken(JsonObject account) {
        String token = "tk-" + UUID.randomUUID();
        int id = account.get("userAccountID").getAsInt();
        tokens.entrySet().removeIf(e -> {
            if (e.getValue() == id) {
                replacedTokens.put(e.getKey(), id);
                return true;
            }
            return false;
        });
        tokens.put(token, id);
        return token;
    }

    /** Signs the account with this login in, as the sign-in service does, and gives its token. */
    public String signIn(String login) {
        return issueToken(accountByLogin(login));
    }

    /** Ends the token's session; later requests carrying it act as no account. */
    void revokeToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("msg", "");
        return r;
    }

    static JsonObject error(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Recorded request = read(exchange);
            requests.add(request);
            for (RawRoute raw : rawRoutes) {
                if (raw.handle(request, exchange)) {
                    return;
                }
            }
            Route route = routes.get(request.path);
            for (int slash = request.path.lastIndexOf('/'); route == null && slash > 0;
                 slash = request.path.lastIndexOf('/', slash - 1)) {
                route = routes.get(request.path.substring(0, slash) + "/*");
            }
            PageRoute page = pages.get(request.path);
            if (route == null && page == null) {
                send(exchange, 404, error(404, "no such path: " + request.path));
                return;
            }
            Call call = new Call();
            call.request = request;
            Integer accountId = null;
            String token = request.headers.get("pragma-token");
            if (token == null) {
                token = request.headers.get("token");
            }
            if (token != null) {
                accountId = tokens.get(token);
            }
            call.account = accountId == null ? null : accountById(accountId);
            if (page != null) {
                sendPage(exchange, page.handle(call));
                return;
            }
            call.refusal = refusal(token, call.account, request.headers.get("pragma-shopid"));
            JsonObject json = route.handle(call);
            if (call.reply != null) {
                exchange.getResponseHeaders().set("Content-Type", call.replyType);
                exchange.sendResponseHeaders(call.status, call.reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(call.reply);
                }
            } else {
                send(exchange, call.status, json);
            }
        } catch (Exception e) {
            send(exchange, 500, error(500, String.valueOf(e)));
        }
    }

    private Recorded read(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawPath();
        String path = raw.startsWith("/") ? raw.substring(1) : raw;
        int scheme = path.indexOf(":/");
        if (scheme >= 0) {
            // original URL after the prefix: drop scheme and host ("https:/host/..." once the
            // double slash is folded, or "https://host/...")
            String rest = path.substring(scheme + 2);
            while (rest.startsWith("/")) {
                rest = rest.substring(1);
            }
            int slash = rest.indexOf('/');
            path = slash >= 0 ? rest.substring(slash + 1) : "";
        }
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        byte[] body = out.toByteArray();
        Map<String, String> form = new LinkedHashMap<>();
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("application/json") && body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    form.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
        Map<String, String> query = new LinkedHashMap<>();
        parsePairs(exchange.getRequestURI().getRawQuery(), query);
        return new Recorded(exchange.getRequestMethod(), path, query, form, headers, body);
    }

    private static void parsePairs(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void sendPage(HttpExchange exchange, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
