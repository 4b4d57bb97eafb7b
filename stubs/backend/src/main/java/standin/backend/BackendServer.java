// Stand-in for the app's backend: an HTTP server answering POST /api/{method} on in-memory tables loaded from seed.json.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads seed.json tables into in-memory JSON rows, turning relative fields such as daysAgo,
 * todayFraction and pattern into timestamps and generated face JPEGs, then serves /api/, /face/
 * and /preview/ on the loopback address. An /api/ request is answered with HTTP 200 and a code,
 * message and data envelope. call checks the token from the header or query, except for login, and
 * picks the handler by method name while holding the server lock. Reads return deep copies from
 * view, joined with store, person and device fields and with URLs built from the request's Host
 * header. Writes change the shared rows in place.
 */
public final class BackendServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public static final String[] TABLES = {"accounts", "stores", "devices", "deviceLogs", "persons", "captures", "productTypes"};
    public static final String EXCHANGE = "soldaro.BiFaceCapture";
    public static final String DES_KEY = "YOUR_DES_KEY";
    static final long TOKEN_TTL = 12 * 3600_000L;
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An answer with a non-zero code. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> faces = new ConcurrentHashMap<>();
    private final Map<String, long[]> tokens = new HashMap<>(); // token -> {account id, expiry ms}
    private final ZoneId zone = ZoneId.systemDefault();
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer() {
    }

    /** Loads the seed, declares the AMQP exchange when a broker answers, and listens on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            s.load(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        declareExchange(amqpServer());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/api/", s::handleApi);
        s.http.createContext("/face/", s::handleFace);
        s.http.createContext("/preview/", s::handlePreview);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live rows of a table (see TABLES); synchronize on this server when changing them while requests run. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            throw new IllegalArgumentException("no table " + name);
        }
        return rows;
    }

    /** The JPEG bytes served at /face/{file}, or null. */
    public byte[] face(String file) {
        return faces.get(file);
    }

    /** A row as the API answers it (joined names, absolute URLs on this server's address). */
    public synchronized JsonObject view(String table, JsonObject row) {
        return view(table, row, baseUrl());
    }

    /** host:port of the RabbitMQ broker: system property AMQP_SERVER, else env AMQP_SERVER, else 127.0.0.1:5672. */
    public static String amqpServer() {
        String s = System.getProperty("AMQP_SERVER");
        if (s == null || s.isEmpty()) {
            s = System.getenv("AMQP_SERVER");
        }
        return s == null || s.isEmpty() ? "127.0.0.1:5672" : s;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + s.port());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---- seed ----

    private void load(JsonObject seed) {
        long now = System.currentTimeMillis();
        LocalDate today = LocalDate.now(zone);
        long midnight = today.atStartOfDay(zone).toInstant().toEpochMilli();
        for (String name : TABLES) {
            List<JsonObject> rows = new ArrayList<>();
            if (seed.has(name)) {
                for (JsonElement e : seed.getAsJsonArray(name)) {
                    rows.add(e.getAsJsonObject());
                }
            }
            tables.put(name, rows);
        }
        for (JsonObject p : tables.get("persons")) {
            JsonElement b = p.get("birthday");
            if (b != null && b.isJsonPrimitive() && !b.getAsJsonPrimitive().isNumber()) {
                p.addProperty("birthday", millis(LocalDate.parse(b.getAsString())));
            }
            if (p.has("birthdayYearsAgo")) {
                p.addProperty("birthday", millis(LocalDate.of(today.getYear() - intOf(p.remove("birthdayYearsAgo"), 0), 1, 1)));
            }
            if (p.has("createdDaysAgo")) {
                p.addProperty("createTime", now - (long) (p.remove("createdDaysAgo").getAsDouble() * DAY));
            }
            if (p.has("pattern")) {
                String file = "p" + p.get("id").getAsInt() + ".jpg";
                faces.put(file, Faces.patternJpeg(p.remove("pattern").getAsInt()));
                p.addProperty("face", file);
            }
        }
        for (JsonObject c : tables.get("captures")) {
            if (c.has("todayFraction")) {
                c.addProperty("timestamp", midnight + (long) (c.remove("todayFraction").getAsDouble() * (now - midnight)));
            }
            if (c.has("daysAgo")) {
                LocalTime at = c.has("at") ? LocalTime.parse(c.remove("at").getAsString()) : LocalTime.NOON;
                LocalDate day = today.minusDays(c.remove("daysAgo").getAsLong());
                c.addProperty("timestamp", day.atTime(at).atZone(zone).toInstant().toEpochMilli());
            }
            for (String key : new String[]{"status", "customerId"}) {
                if (!c.has(key)) {
                    c.addProperty(key, 1);
                }
            }
            if (c.has("pattern")) {
                String file = "u" + c.get("id").getAsInt() + ".jpg";
                faces.put(file, Faces.patternJpeg(c.remove("pattern").getAsInt()));
                c.addProperty("face", file);
            }
            JsonObject person = byId("persons", intOf(c.get("personId"), -1));
            if (!c.has("face") && person != null && person.has("face")) {
                c.addProperty("face", person.get("face").getAsString());
            }
            if (!c.has("faceImageId") && c.has("face")) {
                c.addProperty("faceImageId", c.get("face").getAsString().replace(".jpg", ""));
            }
        }
        for (JsonObject l : tables.get("deviceLogs")) {
            if (l.has("hoursAgo")) {
                l.addProperty("timestamp", now - (long) (l.remove("hoursAgo").getAsDouble() * HOUR));
            }
        }
    }

    private long millis(LocalDate day) {
        return day.atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private static void declareExchange(String server) {
        try {
            String[] hp = server.split(":");
            ConnectionFactory f = new ConnectionFactory();
            f.setHost(hp[0]);
            f.setPort(Integer.parseInt(hp[1]));
            f.setUsername("guest");
            f.setPassword("guest");
            f.setVirtualHost("/");
            f.setConnectionTimeout(3000);
            f.setAutomaticRecoveryEnabled(false);
            try (Connection conn = f.newConnection(); Channel ch = conn.createChannel()) {
                ch.exchangeDeclare(EXCHANGE, BuiltinExchangeType.TOPIC, false);
            }
            System.out.println("backend stand-in: declared topic exchange " + EXCHANGE + " on " + server);
        } catch (Exception e) {
            System.out.println("backend stand-in: no RabbitMQ at " + server + " (" + e + "), going on without it");
        }
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        int code = 0;
        String message = "ok";
        JsonElement data = JsonNull.INSTANCE;
        String method = ex.getRequestURI().getPath().substring("/api/".length());
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                throw new Fail(405, "只支持POST请求");
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
            if (!body.isJsonObject()) {
                throw new Fail(400, "请求格式错误");
            }
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null) {
                token = queryParam(ex, "token");
            }
            synchronized (this) {
                data = call(method, body.getAsJsonObject(), token, baseUrl(ex));
            }
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException
                 | NumberFormatException e) {
            code = 400;
            message = "请求格式错误:" + e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            message = "服务器错误:" + e;
        }
        if (code != 0) {
            System.out.println("backend stand-in: " + method + " -> " + code + " " + message);
            data = JsonNull.INSTANCE;
        }
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void handleFace(HttpExchange ex) throws IOException {
        byte[] jpeg = faces.get(ex.getRequestURI().getPath().substring("/face/".length()));
        if (jpeg == null) {
            send(ex, 404, "text/plain; charset=utf-8", "没有该图片".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/jpeg", jpeg);
        }
    }

    /** A device's camera page: /preview/{serial} (HTML) and /preview/{serial}?action=snapshot (a JPEG frame). */
    private void handlePreview(HttpExchange ex) throws IOException {
        String serial = ex.getRequestURI().getPath().substring("/preview/".length());
        JsonObject device;
        synchronized (this) {
            device = bySerial(serial);
        }
        if (device == null) {
            send(ex, 404, "text/plain; charset=utf-8", "没有该设备".getBytes(StandardCharsets.UTF_8));
        } else if ("snapshot".equals(queryParam(ex, "action"))) {
            send(ex, 200, "image/jpeg", Faces.snapshotJpeg(device.get("id").getAsInt(), System.currentTimeMillis()));
        } else {
            String name = str(device, "name").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                    + "<body><h3>" + name + " (" + serial + ")</h3>"
                    + "<img src=\"/preview/" + serial + "?action=snapshot\" width=\"100%\"></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host;
    }

    private static String queryParam(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    // ---- API ----

    private JsonElement call(String method, JsonObject body, String token, String base) {
        int account = -1;
        if (!"login".equals(method)) {
            long[] session = token == null ? null : tokens.get(token);
            if (session == null || session[1] < System.currentTimeMillis()) {
                throw new Fail(401, "未登录");
            }
            account = (int) session[0];
        }
        switch (method) {
            case "login":
                return login(body);
            case "user_modify_password":
                return modifyPassword(account, body);
            case "getAmqpInfo":
                return amqpInfo();
            case "device_query":
                return query("devices", body, base);
            case "device_state_log_query":
                return query("deviceLogs", body, base);
            case "person_query":
                return query("persons", body, base);
            case "capture_query":
                return query("captures", body, base);
            case "store_query":
                return query("stores", body, base);
            case "device_update":
                return deviceUpdate(body);
            case "store_update":
                return storeUpdate(body);
            case "store_add":
                return storeAdd(body);
            case "personUpdate":
                return personUpdate(body);
            case "person_add":
                return personAdd(body);
            case "personFaceImageSearch":
                return faceSearch(body, base);
            case "staticsPersonType":
                return Stats.personType(views("captures", base), body);
            case "staticsDistinctAgeOrGender":
                return Stats.ageOrGender(views("captures", base), body);
            case "staticsPersonTypeByQuickTimeCondition":
                return Stats.byPerson(views("captures", base), body, zone);
            case "face1v1CompareServer":
                return face1v1(body);
            case "product_type_query":
                return productType(body);
            default:
                throw new Fail(404, "没有该接口:" + method);
        }
    }

    private JsonElement login(JsonObject body) {
        String username = str(body, "username");
        String password = str(body, "password");
        long now = System.currentTimeMillis();
        tokens.values().removeIf(s -> s[1] < now);
        for (JsonObject a : tables.get("accounts")) {
            if (username.equals(str(a, "username")) && password.equals(str(a, "password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, new long[]{a.get("id").getAsInt(), now + TOKEN_TTL});
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                return data;
            }
        }
        throw new Fail(1, "用户名或密码错误");
    }

    private JsonElement modifyPassword(int accountId, JsonObject body) {
        JsonObject a = byId("accounts", accountId);
        if (a == null) {
            throw new Fail(401, "未登录");
        }
        if (!str(a, "password").equals(str(body, "originPassword"))) {
            throw new Fail(1, "原始密码错误");
        }
        if (str(body, "newPassword").isEmpty()) {
            throw new Fail(1, "新密码不能为空");
        }
        a.addProperty("password", str(body, "newPassword"));
        return JsonNull.INSTANCE;
    }

    private JsonElement amqpInfo() {
        JsonObject data = new JsonObject();
        data.addProperty("server", amqpServer());
        data.addProperty("username", "guest");
        data.addProperty("password", "guest");
        data.addProperty("vHost", "/");
        JsonArray exchanges = new JsonArray();
        exchanges.add(EXCHANGE);
        data.add("exchanges", exchanges);
        data.addProperty("topicPrefix", "site.");
        return data;
    }

    private JsonElement query(String table, JsonObject body, String base) {
        JsonElement q = body.get("query");
        return Query.run(views(table, base), q == null || !q.isJsonObject() ? new JsonObject() : q.getAsJsonObject());
    }

    private JsonElement deviceUpdate(JsonObject body) {
        JsonObject d = byId("devices", intOf(body.get("id"), 0));
        if (d == null) {
            d = bySerial(str(body, "deviceSerial"));
        }
        if (d == null) {
            throw new Fail(1, "没有该设备");
        }
        int storeId = intOf(body.get("customerStoreId"), 0);
        if (storeId > 0) {
            if (byId("stores", storeId) == null) {
                throw new Fail(1, "没有该区域");
            }
            d.addProperty("customerStoreId", storeId);
        }
        if (!str(body, "name").isEmpty()) {
            d.addProperty("name", str(body, "name"));
        }
        merge(d, "properties", body.get("properties"));
        if (intOf(d.get("deviceState"), 0) == 1 && intOf(d.get("customerStoreId"), 0) > 0) {
            d.addProperty("deviceState", 2);
            JsonObject log = new JsonObject();
            log.addProperty("id", nextId("deviceLogs"));
            log.addProperty("deviceId", d.get("id").getAsInt());
            log.addProperty("toState", 2);
            log.addProperty("timestamp", System.currentTimeMillis());
            tables.get("deviceLogs").add(log);
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement storeUpdate(JsonObject body) {
        JsonObject s = byId("stores", intOf(body.get("id"), 0));
        if (s == null) {
            throw new Fail(1, "没有该区域");
        }
        for (String key : new String[]{"name", "city", "street", "address"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                s.add(key, body.get(key));
            }
        }
        if (!str(body, "province").isEmpty()) {
            s.addProperty("province", str(body, "province"));
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement storeAdd(JsonObject body) {
        if (str(body, "name").isEmpty()) {
            throw new Fail(1, "区域名称不能为空");
        }
        JsonObject s = new JsonObject();
        s.addProperty("id", nextId("stores"));
        for (String key : new String[]{"name", "province", "city", "street", "address"}) {
            s.addProperty(key, str(body, key));
        }
        tables.get("stores").add(s);
        return JsonNull.INSTANCE;
    }

    private JsonElement personUpdate(JsonObject body) {
        JsonObject p = byId("persons", intOf(body.get("id"), 0));
        if (p == null) {
            throw new Fail(1, "没有该人员");
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if ("properties".equals(e.getKey())) {
                merge(p, "properties", e.getValue());
            } else if (!"id".equals(e.getKey()) && !e.getValue().isJsonNull()) {
                p.add(e.getKey(), e.getValue());
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement personAdd(JsonObject body) {
        JsonElement pe = body.get("person");
        if (pe == null || !pe.isJsonObject()) {
            throw new Fail(1, "缺少人员信息");
        }
        JsonObject in = pe.getAsJsonObject();
        int type = intOf(body.get("type"), -1);
        if (type < 0 || type > 4) {
            throw new Fail(1, "人员类型错误");
        }
        BufferedImage img = Faces.read(Faces.base64(str(body, "image")));
        if (img == null) {
            throw new Fail(1, "图片无法识别");
        }
        int id = nextId("persons");
        String file = "p" + id + ".jpg";
        faces.put(file, Faces.jpeg(img));
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", str(in, "name"));
        p.addProperty("type", type);
        p.addProperty("gender", intOf(in.get("gender"), 0));
        p.addProperty("birthday", in.has("birthday") && !in.get("birthday").isJsonNull() ? in.get("birthday").getAsLong() : 0L);
        p.addProperty("createTime", System.currentTimeMillis());
        JsonElement props = in.get("properties");
        JsonObject properties = new JsonObject();
        if (props != null && props.isJsonObject()) {
            properties = props.getAsJsonObject().deepCopy();
        } else if (props != null && props.isJsonPrimitive()) {
            properties.addProperty(type == 4 ? "comment" : "notifMsg", props.getAsString());
        }
        p.add("properties", properties);
        p.addProperty("face", file);
        tables.get("persons").add(p);
        return JsonNull.INSTANCE;
    }

    private JsonElement faceSearch(JsonObject body, String base) {
        double threshold;
        try {
            threshold = str(body, "threshold").isEmpty() ? 0 : Double.parseDouble(str(body, "threshold"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "阈值错误");
        }
        BufferedImage query = Faces.read(Faces.base64(str(body, "image")));
        if (query == null) {
            throw new Fail(1, "图片无法识别");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : tables.get("persons")) {
            BufferedImage face = p.has("face") ? Faces.read(faces.get(p.get("face").getAsString())) : null;
            if (face == null) {
                continue;
            }
            double score = Faces.similarity(query, face);
            if (score >= threshold) {
                JsonObject matched = new JsonObject();
                matched.add("person", view("persons", p, base));
                JsonObject hit = new JsonObject();
                hit.addProperty("score", score);
                hit.add("matchedObject", matched);
                hits.add(hit);
            }
        }
        hits.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        JsonArray data = new JsonArray();
        hits.forEach(data::add);
        return data;
    }

    /** Stand-in for the third-party 1:1 comparison service: DES in and out with DES_KEY. */
    private JsonElement face1v1(JsonObject body) {
        JsonObject result = new JsonObject();
        try {
            Faces.desDecrypt(DES_KEY, str(body, "account"));
            JsonObject params = JsonParser.parseString(Faces.desDecrypt(DES_KEY, str(body, "params"))).getAsJsonObject();
            BufferedImage a = Faces.read(Faces.base64(str(params, "databaseImageContent")));
            BufferedImage b = Faces.read(Faces.base64(str(params, "queryImageContent")));
            if (a == null || b == null) {
                throw new IllegalArgumentException("missing image");
            }
            result.addProperty("rtn", 0);
            result.addProperty("message", "ok");
            result.addProperty("pairVerifySimilarity", Faces.similarity(a, b));
        } catch (Exception e) {
            result = new JsonObject();
            result.addProperty("rtn", 1);
            result.addProperty("message", "参数错误");
        }
        try {
            return new JsonPrimitive(Faces.desEncrypt(DES_KEY, GSON.toJson(result)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement productType(JsonObject body) {
        JsonObject t = byId("productTypes", intOf(body.get("id"), 0));
        if (t == null) {
            throw new Fail(1, "没有该型号");
        }
        JsonObject data = new JsonObject();
        data.add("id", t.get("id"));
        data.add("name", t.get("name"));
        return data;
    }

    // ---- views and helpers ----

    private List<JsonObject> views(String table, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : tables.get(table)) {
            out.add(view(table, row, base));
        }
        return out;
    }

    private JsonObject view(String table, JsonObject row, String base) {
        JsonObject v = row.deepCopy();
        if ("devices".equals(table)) {
            JsonObject store = byId("stores", intOf(v.get("customerStoreId"), 0));
            String storeName = store == null ? "未分配区域" : str(store, "name");
            v.addProperty("customerStoreName", storeName);
            v.addProperty("storeName", storeName);
            JsonElement props = v.get("properties");
            if (props != null && props.isJsonObject() && str(props.getAsJsonObject(), "deviceUrl").startsWith("/")) {
                props.getAsJsonObject().addProperty("deviceUrl", base + str(props.getAsJsonObject(), "deviceUrl"));
            }
        } else if ("persons".equals(table)) {
            if (v.has("face")) {
                v.addProperty("fullFaceUrl", base + "/face/" + v.get("face").getAsString());
            }
        } else if ("captures".equals(table)) {
            JsonObject person = byId("persons", intOf(v.get("personId"), -1));
            if (person != null) {
                v.addProperty("personName", str(person, "name"));
                v.addProperty("personType", intOf(person.get("type"), 0));
                v.addProperty("gender", intOf(person.get("gender"), 0));
                long birthday = person.has("birthday") ? person.get("birthday").getAsLong() : 0;
                if (birthday != 0 && v.has("timestamp")) {
                    LocalDate born = Instant.ofEpochMilli(birthday).atZone(zone).toLocalDate();
                    LocalDate at = Instant.ofEpochMilli(v.get("timestamp").getAsLong()).atZone(zone).toLocalDate();
                    v.addProperty("age", Math.max(0, Period.between(born, at).getYears()));
                }
                if (person.has("properties") && person.get("properties").isJsonObject()) {
                    v.add("personProperties", person.get("properties").deepCopy());
                }
                if (!v.has("face") && person.has("face")) {
                    v.add("face", person.get("face"));
                }
            }
            JsonObject device = bySerial(str(v, "deviceId"));
            if (device != null) {
                v.addProperty("deviceName", str(device, "name"));
                v.addProperty("customerStoreId", intOf(device.get("customerStoreId"), 0));
                v.addProperty("locationType", intOf(device.get("locationType"), 0));
            }
            JsonObject store = byId("stores", intOf(v.get("customerStoreId"), 0));
            if (store != null) {
                v.addProperty("storeName", str(store, "name"));
            }
            if (v.has("face")) {
                v.addProperty("uri", base + "/face/" + v.get("face").getAsString());
            }
        }
        return v;
    }

    /** Merges the non-null members of update into row[key] (an object, created when missing). */
    private static void merge(JsonObject row, String key, JsonElement update) {
        if (update == null || !update.isJsonObject()) {
            return;
        }
        JsonElement old = row.get(key);
        JsonObject target = old != null && old.isJsonObject() ? old.getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, JsonElement> e : update.getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonNull()) {
                target.add(e.getKey(), e.getValue());
            }
        }
        row.add(key, target);
    }

    private JsonObject byId(String table, int id) {
        for (JsonObject row : tables.get(table)) {
            if (row.has("id") && row.get("id").getAsInt() == id) {
                return row;
            }
        }
        return null;
    }

    private JsonObject bySerial(String serial) {
        for (JsonObject d : tables.get("devices")) {
            if (!serial.isEmpty() && serial.equals(str(d, "deviceSerial"))) {
                return d;
            }
        }
        return null;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonObject row : tables.get(table)) {
            max = Math.max(max, intOf(row.get("id"), 0));
        }
        return max + 1;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(JsonElement e, int def) {
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }
}
