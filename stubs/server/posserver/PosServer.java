/*
 * Stand-in for the restaurant's POS server, which the app reaches over HTTP (PosSystem/... and the
 * old "ws" address). The real server can't be had; this one answers the same calls from data kept
 * in memory after loading a seed file (see seed.json): users and PINs, catalogue and stock, tables,
 * settings and saved orders. For tests and manual runs only; it listens on this machine's loopback address.
 */
package posserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PosServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject data;
    private final Set<String> tokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    /** args: port, seed file path. */
    public static void main(String[] args) {
        PosServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("PosServer listening on port " + server.port());
    }

    /** Loads the seed and starts listening; port 0 picks a free port. */
    public static PosServer start(int port, String seedPath) {
        try {
            JsonObject seed = JsonParser.parseString(
                    Files.readString(Path.of(seedPath), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!seed.has("orders")) seed.add("orders", new JsonArray());
            PosServer server = new PosServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), seed);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private PosServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
        http.createContext("/", this::handle);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A copy of the current state: the seed's keys with stock, table status and "orders" as saved. */
    public synchronized JsonObject data() {
        return data.deepCopy();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            switch (route) {
                case "GET /":
                    reply(ex, 200, new JsonObject());
                    break;
                case "POST /ws": // the old protocol: accepted, nothing saved
                    ex.getRequestBody().readAllBytes();
                    reply(ex, 200, new JsonObject());
                    break;
                case "GET /PosSystem/IpAddress":
                    JsonObject ip = new JsonObject();
                    ip.addProperty("ip", data.get("lockAddress").getAsString() + "|PosServer");
                    reply(ex, 200, ip);
                    break;
                case "GET /PosSystem/GetUsers":
                    reply(ex, 200, users());
                    break;
                case "POST /PosSystem/Authorise":
                    authorise(ex, readObject(ex));
                    break;
                case "POST /PosSystem/GetData":
                    if (checkToken(ex)) reply(ex, 200, getData(readObject(ex)));
                    break;
                case "POST /PosSystem/SaveData":
                    if (checkToken(ex)) reply(ex, 200, saveData(readObject(ex)));
                    break;
                default:
                    reply(ex, 404, message("Not found: " + route));
            }
        } catch (RuntimeException e) {
            reply(ex, 400, message("Bad request: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    // ---- login

    private JsonArray users() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            user.remove("pin");
            list.add(user);
        }
        return list;
    }

    private void authorise(HttpExchange ex, JsonObject body) throws IOException {
        long userId = longOf(body, "userId");
        String password = stringOf(body, "password");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (longOf(user, "userId") == userId && stringOf(user, "pin").equals(password)) {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) token.append(String.format("%02x", b));
                tokens.add(token.toString());
                JsonObject result = new JsonObject();
                result.addProperty("token", token.toString());
                reply(ex, 200, result);
                return;
            }
        }
        reply(ex, 401, message("Unauthorized"));
    }

    /** Answers 401 and returns false unless the request carries a token given out by Authorise. */
    private boolean checkToken(HttpExchange ex) throws IOException {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7))) {
            return true;
        }
        ex.getRequestBody().readAllBytes();
        reply(ex, 401, message("Unauthorized"));
        return false;
    }

    // ---- GetData

    private JsonObject getData(JsonObject body) {
        JsonObject out = new JsonObject();
        if (flag(body, "setting")) out.add("setting", data.get("setting"));
        if (flag(body, "categoryAndProductAndExtras")) {
            out.add("categories", data.get("categories"));
            out.add("products", data.get("products"));
            out.add("extras", data.get("extras"));
        }
        if (flag(body, "tables")) out.add("tables", data.get("tables"));
        if (flag(body, "currentLanguage")) out.add("currentLanguageCode", data.get("currentLanguageCode"));
        if (flag(body, "baseCurrency")) out.add("baseCurrency", data.get("baseCurrency"));
        if (flag(body, "banks")) out.add("banks", data.get("banks"));
        if (flag(body, "posBankDevices")) out.add("posBankDevices", data.get("posBankDevices"));
        if (flag(body, "accessPermission")) out.add("accessPermissions", data.get("accessPermissions"));
        if (flag(body, "users")) out.add("users", users());
        if (flag(body, "compactOrders")) {
            JsonArray orders = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                JsonObject compact = new JsonObject();
                for (String key : new String[]{"id", "fishNum", "orderDate", "tableId", "total", "status"}) {
                    if (order.has(key)) compact.add(key, order.get(key));
                }
                orders.add(compact);
            }
            out.add("orders", orders);
        }
        if (flag(body, "finishProducts")) {
            JsonArray stock = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("products")) {
                JsonObject product = e.getAsJsonObject();
                stock.add(finishProduct(product));
            }
            out.add("finishProducts", stock);
        }
        if (body.has("order") && body.get("order").isJsonObject()) {
            JsonObject order = findOrder(longOf(body.getAsJsonObject("order"), "id"));
            if (order != null) out.add("order", order);
        }
        return out;
    }

    // ---- SaveData

    private JsonObject saveData(JsonObject body) {
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.addProperty("message", "Saved");
        if (body.has("orders") && body.get("orders").isJsonArray()) {
            JsonArray results = new JsonArray();
            boolean all = true;
            for (JsonElement e : body.getAsJsonArray("orders")) {
                JsonObject result = saveOrder(e.getAsJsonObject().getAsJsonObject("order"));
                all &= result.get("result").getAsBoolean();
                results.add(result);
            }
            out.addProperty("result", all);
            if (!all) out.addProperty("message", "Some orders were not saved");
            out.add("orders", results);
        }
        setTableStatus(body, "selectTables", 1, out);
        setTableStatus(body, "reserveTables", 2, out);
        setTableStatus(body, "freeTables", 0, out);
        return out;
    }

    private JsonObject saveOrder(JsonObject order) {
        long id = longOf(order, "id");
        JsonObject old = id > 0 ? findOrder(id) : null;
        if (id > 0 && old == null) return refused("Order " + id + " was not found", new JsonArray(), false);

        Map<String, BigDecimal> ordered = quantities(order);
        Map<String, BigDecimal> givenBack = old == null ? Map.of() : quantities(old);
        JsonArray finished = new JsonArray();
        for (Map.Entry<String, BigDecimal> line : ordered.entrySet()) {
            JsonObject product = findProduct(line.getKey());
            if (product == null) continue;
            BigDecimal left = decimalOf(product, "stock")
                    .add(givenBack.getOrDefault(line.getKey(), BigDecimal.ZERO)).subtract(line.getValue());
            if (left.signum() < 0) finished.add(finishProduct(product));
        }
        String policy = data.getAsJsonObject("setting").get("negativeInventoryType").getAsString();
        boolean confirmed = present(order, "hasConfirm") && order.get("hasConfirm").getAsBoolean();
        if (finished.size() > 0 && policy.equals("Prompt") && !confirmed) {
            return refused("Not enough stock; confirm to save anyway", finished, true);
        }
        if (finished.size() > 0 && policy.equals("RejectAlways")) {
            return refused("Not enough stock", finished, false);
        }

        givenBack.forEach((code, quantity) -> addStock(code, quantity));
        ordered.forEach((code, quantity) -> addStock(code, quantity.negate()));

        JsonObject saved = order.deepCopy();
        saved.remove("hasConfirm");
        saved.addProperty("id", old != null ? id : nextNumber("id"));
        saved.addProperty("fishNum", old != null ? stringOf(old, "fishNum") : String.valueOf(nextNumber("fishNum")));
        if (longOf(saved, "orderDate") <= 0) saved.addProperty("orderDate", System.currentTimeMillis());
        if (stringOf(saved, "status").isEmpty()) saved.addProperty("status", "Saved");
        if (stringOf(saved, "customerName").isEmpty()) saved.addProperty("customerName", "Walk-in customer");
        BigDecimal total = BigDecimal.ZERO;
        long detailId = nextDetailId();
        for (JsonElement e : array(saved, "orderDetails")) {
            JsonObject detail = e.getAsJsonObject();
            if (longOf(detail, "id") <= 0) detail.addProperty("id", detailId++);
            BigDecimal quantity = decimalOf(detail, "quantity");
            total = total.add(decimalOf(detail, "sellingPrice").subtract(decimalOf(detail, "discount")).multiply(quantity));
            // A line's extras apply to each of its units.
            for (JsonElement x : array(detail, "extraDetails"))
                total = total.add(decimalOf(x.getAsJsonObject(), "sellingPrice").multiply(quantity));
        }
        saved.addProperty("total", total);

        JsonArray orders = data.getAsJsonArray("orders");
        if (old != null) orders.set(indexOf(orders, old), saved);
        else orders.add(saved);

        JsonObject result = new JsonObject();
        result.addProperty("result", true);
        result.addProperty("message", "Order saved");
        result.add("orderDate", saved.get("orderDate"));
        result.add("fishNum", saved.get("fishNum"));
        result.add("customerName", saved.get("customerName"));
        return result;
    }

    private static JsonObject refused(String message, JsonArray finished, boolean needToConfirm) {
        JsonObject result = new JsonObject();
        result.addProperty("result", false);
        result.addProperty("message", message);
        result.add("finishProduct", finished);
        JsonObject request = new JsonObject();
        request.addProperty("needToConfirm", needToConfirm);
        result.add("request", request);
        return result;
    }

    /** Quantity ordered per goodInfCode. */
    private static Map<String, BigDecimal> quantities(JsonObject order) {
        Map<String, BigDecimal> map = new LinkedHashMap<>();
        for (JsonElement e : array(order, "orderDetails")) {
            JsonObject detail = e.getAsJsonObject();
            map.merge(stringOf(detail, "goodInfCode"), decimalOf(detail, "quantity"), BigDecimal::add);
        }
        return map;
    }

    private void addStock(String goodInfCode, BigDecimal quantity) {
        JsonObject product = findProduct(goodInfCode);
        if (product != null) product.addProperty("stock", decimalOf(product, "stock").add(quantity));
    }

    private static JsonObject finishProduct(JsonObject product) {
        JsonObject item = new JsonObject();
        item.addProperty("goodInfCode", Integer.parseInt(stringOf(product, "goodInfCode")));
        item.addProperty("stock", decimalOf(product, "stock").intValue());
        return item;
    }

    private void setTableStatus(JsonObject body, String key, int status, JsonObject out) {
        if (!body.has(key) || !body.get(key).isJsonArray()) return;
        for (JsonElement e : body.getAsJsonArray(key)) {
            long tableId = longOf(e.getAsJsonObject(), "tableId");
            for (JsonElement t : data.getAsJsonArray("tables")) {
                if (longOf(t.getAsJsonObject(), "id") == tableId) t.getAsJsonObject().addProperty("status", status);
            }
        }
        out.add(key, body.get(key));
    }

    // ---- lookups

    private JsonObject findOrder(long id) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (longOf(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findProduct(String goodInfCode) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (stringOf(e.getAsJsonObject(), "goodInfCode").equals(goodInfCode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** One more than the largest number found under key in the saved orders (ids and fish numbers run on). */
    private long nextNumber(String key) {
        long max = 0;
        for (JsonElement e : data.getAsJsonArray("orders")) max = Math.max(max, longOf(e.getAsJsonObject(), key));
        return max + 1;
    }

    private long nextDetailId() {
        long max = 0;
        for (JsonElement e : data.getAsJsonArray("orders")) {
            for (JsonElement d : array(e.getAsJsonObject(), "orderDetails")) {
                max = Math.max(max, longOf(d.getAsJsonObject(), "id"));
            }
        }
        return max + 1;
    }

    private static int indexOf(JsonArray array, JsonObject item) {
        for (int i = 0; i < array.size(); i++) if (array.get(i) == item) return i;
        return -1;
    }

    // ---- JSON helpers

    private static boolean flag(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonPrimitive() && body.get(key).getAsBoolean();
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static boolean present(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull();
    }

    private static long longOf(JsonObject object, String key) {
        return present(object, key) ? object.get(key).getAsLong() : 0;
    }

    private static String stringOf(JsonObject object, String key) {
        return present(object, key) ? object.get(key).getAsString() : "";
    }

    private static BigDecimal decimalOf(JsonObject object, String key) {
        return present(object, key) ? object.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }

    private static JsonObject message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return object;
    }

    private static JsonObject readObject(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static void reply(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
