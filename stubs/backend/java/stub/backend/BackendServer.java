/*
 * Stand-in for the platform's backend server, used by the start command and by tests.
 * A small working HTTP server on 127.0.0.1 over the data file stubs/backend/data.json (held in
 * memory, never written back). Every answer is the envelope {"body": <JSON text>, "error": null}
 * or {"body": null, "error": {"code", "message"}}.
 */
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import static com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue;

public class BackendServer {

    /** One endpoint: answers the request's parameters; the result (null = "") goes into "body" as JSON text. */
    public interface Endpoint {
        Object handle(HttpExchange exchange, JSONObject params) throws ApiError;
    }

    /** One web page under /api/: answers a GET's query parameters with an HTML text. */
    public interface Page {
        String html(HttpExchange exchange, JSONObject params) throws ApiError;
    }

    /** Files made on request under /files/: the bytes for a name, or null when the name is not its own. */
    public interface FileSource {
        byte[] file(String name) throws IOException;
    }

    /** A failure answered in the envelope's "error". */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final int CODE_LOGIN = 1001;
    public static final int CODE_RELOGIN = 1005;

    private static BackendServer shared;

    private final HttpServer server;
    private final File dataFile;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final List<FileSource> fileSources = new ArrayList<>();
    /** Live sessions: each holds SESSION, LOGIN_USERNAME, LOGIN_SEQUENCE, LOGIN_TOKEN. */
    private final List<Map<String, String>> sessions = new ArrayList<>();
    private JSONObject data;
    private boolean running;

    private BackendServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        endpoints.put("login", this::login);
        endpoints.put("app/version", this::appVersion);
        endpoints.put("push/registration", this::pushRegistration);
        endpoints.put("user/current", this::userCurrent);
        FeedEndpoints.register(this);
        StartEndpoints.register(this);
        NimEndpoints.register(this);
        ContactsEndpoints.register(this);
        FriendsEndpoints.register(this);
        TeamEndpoints.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
    }

    public static BackendServer start(int port, File dataFile) {
        try {
            BackendServer backend = new BackendServer(port, dataFile);
            backend.server.start();
            backend.running = true;
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    private static File defaultDataFile() {
        return new File(System.getProperty("brisavio.backend.data", "stubs/backend/data.json"));
    }

    /** One server per JVM; sets the system property "brisavio.backend" to its address. */
    public static synchronized BackendServer shared() {
        if (shared == null || !shared.running) {
            shared = start(0, defaultDataFile());
        }
        System.setProperty("brisavio.backend", shared.url());
        return shared;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, defaultDataFile());
        System.out.println(backend.url());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        running = false;
        server.stop(0);
    }

    /** Reloads the data file into memory and forgets every session. */
    public synchronized void reset() {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend data " + dataFile.getAbsolutePath(), e);
        }
        sessions.clear();
    }

    /** The live in-memory data; tests may change it. */
    public synchronized JSONObject data() {
        return data;
    }

    /** Adds or replaces the endpoint at /api/<path>. */
    public synchronized void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Adds or replaces the page at /api/<path> (GET). */
    public synchronized void page(String path, Page page) {
        pages.put(path, page);
    }


    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Endpoint endpoint = null;
            Page page = null;
            if (path.startsWith("/api/")) {
                synchronized (this) {
                    endpoint = endpoints.get(path.substring("/api/".length()));
                    page = pages.get(path.substring("/api/".length()));
                }
            }
            if (page != null && "GET".equals(exchange.getRequestMethod())) {
                servePage(exchange, page);
                return;
            }
            if (endpoint == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, endpoint == null ? 404 : 405, "text/plain", new byte[0]);
                return;
            }
            JSONObject envelope = new JSONObject();
            try {
                JSONObject params = params(exchange);
                Object result;
                synchronized (this) {
                    result = endpoint.handle(exchange, params);
                }
                envelope.put("body", result == null ? "" : JSON.toJSONString(result, WriteMapNullValue));
                envelope.put("error", null);
            } catch (ApiError e) {
                envelope.put("body", null);
                envelope.put("error", new JSONObject().fluentPut("code", e.code).fluentPut("message", e.getMessage()));
            }
            String text = JSON.toJSONString(envelope, WriteMapNullValue);
            send(exchange, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private void servePage(HttpExchange exchange, Page page) throws IOException {
        String html;
        int status = 200;
        try {
            JSONObject params = params(exchange);
            synchronized (this) {
                html = page.html(exchange, params);
            }
        } catch (ApiError e) {
            status = 404;
            html = "<html><head><title>" + e.getMessage() + "</title></head><body>" + e.getMessage() + "</body></html>";
        }
        send(exchange, status, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a source of made files; asked before the files folder. */
    public synchronized void files(FileSource source) {
        fileSources.add(source);
    }

    /** A folder next to the data file. */
    public File folder(String name) {
        return new File(dataFile.getAbsoluteFile().getParentFile(), name);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        List<FileSource> sources;
        synchronized (this) {
            sources = new ArrayList<>(fileSources);
        }
        for (FileSource source : sources) {
            byte[] made = source.file(name);
            if (made != null) {
                String type = URLConnection.guessContentTypeFromName(name);
                if (type == null) {
                    type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(made));
                }
                send(exchange, 200, type == null ? "application/octet-stream" : type, made);
                return;
            }
        }
        File dir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        File file = new File(dir, name);
        boolean inside = file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        String type = URLConnection.guessContentTypeFromName(name);
        boolean found = inside && file.isFile();
        send(exchange, found ? 200 : 404, type == null ? "application/octet-stream" : type,
                found ? Files.readAllBytes(file.toPath()) : new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's parameters: a JSON object body, or a form body, plus the query string. */
    private static JSONObject params(HttpExchange exchange) throws IOException, ApiError {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        JSONObject params = new JSONObject();
        if (body.startsWith("{")) {
            try {
                params.putAll(JSON.parseObject(body));
            } catch (RuntimeException e) {
                throw new ApiError(1000, "请求参数错误");
            }
        } else {
            decodeForm(body, params);
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        return params;
    }

    private static void decodeForm(String form, JSONObject into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }


    /** The cookie or header value of a login name; header values may carry the "NAME=" prefix. */
    private static String credential(HttpExchange exchange, String name) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            if (part.trim().startsWith(name + "=") && part.trim().length() > name.length() + 1) {
                return part.trim().substring(name.length() + 1);
            }
        }
        String header = exchange.getRequestHeaders().getFirst(name);
        if (header != null && header.startsWith(name + "=")) {
            header = header.substring(name.length() + 1);
        }
        return header == null || header.isEmpty() ? null : header;
    }

    /** The account of the request's session (SESSION, or username + sequence + token), or null. */
    public JSONObject currentAccount(HttpExchange exchange) {
        String session = credential(exchange, "SESSION");
        String username = credential(exchange, "LOGIN_USERNAME");
        String sequence = credential(exchange, "LOGIN_SEQUENCE");
        String token = credential(exchange, "LOGIN_TOKEN");
        for (Map<String, String> s : sessions) {
            boolean bySession = session != null && session.equals(s.get("SESSION"));
            boolean byToken = token != null && token.equals(s.get("LOGIN_TOKEN"))
                    && s.get("LOGIN_USERNAME").equals(username)
                    && (sequence == null || sequence.equals(s.get("LOGIN_SEQUENCE")));
            if (bySession || byToken) {
                return account(s.get("LOGIN_USERNAME"));
            }
        }
        return null;
    }

    /** Like currentAccount, but answers error 1005 when nobody is logged in. */
    public JSONObject requireAccount(HttpExchange exchange) throws ApiError {
        JSONObject account = currentAccount(exchange);
        if (account == null) {
            throw new ApiError(CODE_RELOGIN, "登录已失效，请重新登录");
        }
        return account;
    }

    public JSONObject account(String username) {
        return find(data.getJSONArray("accounts"), "username", username);
    }

    public JSONObject company(Object id) {
        return find(data.getJSONArray("companies"), "id", id);
    }

    /** The first object of the array whose key equals value (compared as text), or null. */
    public static JSONObject find(JSONArray array, String key, Object value) {
        if (array == null || value == null) {
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (String.valueOf(value).equals(String.valueOf(item.get(key)))) {
                return item;
            }
        }
        return null;
    }

    /** A server-relative address ("/files/...") made absolute against this server. */
    public String absolute(String address) {
        return address != null && address.startsWith("/") ? url() + address : address;
    }

    public JSONObject customer(JSONObject account) {
        JSONObject company = company(account.get("companyId"));
        JSONObject customer = new JSONObject(true);
        for (String key : new String[]{"id", "username", "name", "mobile", "imAccid", "imToken", "type", "companyId"}) {
            customer.put(key, account.get(key));
        }
        customer.put("companyName", company == null ? null : company.getString("name"));
        return customer;
    }


    private Object login(HttpExchange exchange, JSONObject params) throws ApiError {
        String username = params.getString("username");
        String password = params.getString("password");
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new ApiError(CODE_LOGIN, "请输入用户名和密码");
        }
        JSONObject account = account(username.trim());
        if (account == null || !password.equals(account.getString("password"))) {
            throw new ApiError(CODE_LOGIN, "用户名或密码错误");
        }
        Map<String, String> session = new HashMap<>();
        session.put("SESSION", UUID.randomUUID().toString());
        session.put("LOGIN_USERNAME", account.getString("username"));
        session.put("LOGIN_SEQUENCE", UUID.randomUUID().toString().replace("-", ""));
        session.put("LOGIN_TOKEN", UUID.randomUUID().toString().replace("-", ""));
        sessions.add(session);
        for (String name : new String[]{"SESSION", "LOGIN_USERNAME", "LOGIN_SEQUENCE", "LOGIN_TOKEN"}) {
            exchange.getResponseHeaders().add("Set-Cookie", name + "=" + session.get(name) + "; Path=/");
        }
        return new JSONObject(true).fluentPut("isLogin", true).fluentPut("customer", customer(account));
    }

    private Object appVersion(HttpExchange exchange, JSONObject params) {
        Integer appType = params.getInteger("appType");
        Integer clientCode = params.getInteger("clientVersionCode");
        JSONObject client = null;
        JSONObject newest = null;
        JSONArray versions = data.getJSONArray("versions");
        for (int i = 0; versions != null && i < versions.size(); i++) {
            JSONObject v = versions.getJSONObject(i);
            if (appType != null && v.getInteger("appType") != null && !appType.equals(v.getInteger("appType"))) {
                continue;
            }
            if (clientCode != null && clientCode.equals(v.getInteger("versionCode"))) {
                client = v;
            }
            if (newest == null || v.getIntValue("versionCode") > newest.getIntValue("versionCode")) {
                newest = v;
            }
        }
        return new JSONObject(true).fluentPut("clientVersion", withAbsoluteUrls(client))
                .fluentPut("serverVersion", withAbsoluteUrls(newest));
    }

    private JSONObject withAbsoluteUrls(JSONObject version) {
        if (version == null) {
            return null;
        }
        JSONObject copy = JSON.parseObject(version.toJSONString());
        copy.put("downloadUrl", absolute(copy.getString("downloadUrl")));
        for (String web : new String[]{"highestWebVersion", "minimumWebVersion"}) {
            JSONObject w = copy.getJSONObject(web);
            if (w != null) {
                w.put("downloadUrl", absolute(w.getString("downloadUrl")));
            }
        }
        return copy;
    }

    private Object pushRegistration(HttpExchange exchange, JSONObject params) throws ApiError {
        JSONObject account = requireAccount(exchange);
        account.put("channelId", params.getString("channelId"));
        account.put("pushType", params.getString("pushType"));
        return null;
    }

    private Object userCurrent(HttpExchange exchange, JSONObject params) throws ApiError {
        JSONObject account = requireAccount(exchange);
        JSONObject employee = new JSONObject(true).fluentPut("id", account.getLong("employeeId"))
                .fluentPut("name", account.getString("name")).fluentPut("mobile", account.getString("mobile"))
                .fluentPut("companyId", account.get("companyId"));
        JSONArray permissions = account.getJSONArray("permissions");
        JSONObject company = company(account.get("companyId"));
        return new JSONObject(true).fluentPut("employee", employee)
                .fluentPut("supplierName", company == null ? null : company.getString("name"))
                .fluentPut("contact", account.getString("name")).fluentPut("contactNumber", account.getString("mobile"))
                .fluentPut("permissions", permissions == null ? new JSONArray() : permissions)
                .fluentPut("customer", customer(account));
    }
}
