// Stand-in for the app's backend server (the service behind ApiService): its records, held in
// memory, loaded from the one data file /backend/data.json (stubs/backend/data.json), and the
// look-ups and sums the endpoints answer from.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Pattern RELATIVE = Pattern.compile("^today([+-]\\d+)?(\\s.*)?$");
    private static final Pattern DATE = Pattern.compile("^(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2}).*");

    final JsonObject db;
    private int seq = 1000;

    Store(JsonObject db) {
        this.db = db;
    }

    static Store load(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("data file not on the class path: " + resource);
            JsonObject db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            resolveDates(db, LocalDate.now());
            return new Store(db);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns "today", "today-3 10:00:00" etc. into real dates, everywhere in the data. */
    private static JsonElement resolveDates(JsonElement e, LocalDate today) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveDates(en.getValue(), today));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i), today));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate d = today.plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", "")));
                return new JsonPrimitive(d.format(DAY) + (m.group(2) == null ? "" : m.group(2)));
            }
        }
        return e;
    }

    // ---- plain access ----

    JsonArray arr(String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(name)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(name)) if (p.test(o)) out.add(o);
        return out;
    }

    JsonObject find(String name, String key, String value) {
        for (JsonObject o : all(name)) if (s(o, key).equals(value)) return o;
        return null;
    }

    synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double n(JsonObject o, String k) {
        return num(s(o, k));
    }

    static double num(String v) {
        try {
            return v.isBlank() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) return Long.toString((long) v);
        return java.math.BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The date part of "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd" and the like, or null. */
    static LocalDate day(String v) {
        Matcher m = DATE.matcher(v == null ? "" : v.trim());
        if (!m.matches()) return null;
        return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    // ---- people and banks ----

    /** A user by backend id; the IM id of a teacher ("P" + id) is accepted too. */
    JsonObject user(String id) {
        if (id == null || id.isEmpty()) return null;
        JsonObject u = find("users", "userId", id);
        if (u == null && id.startsWith("P")) u = find("users", "userId", id.substring(1));
        return u;
    }

    JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    static boolean teacher(JsonObject u) {
        return "1".equals(s(u, "isTeacher"));
    }

    static String roleId(JsonObject u) {
        JsonArray roles = u.has("roles") ? u.getAsJsonArray("roles") : new JsonArray();
        return roles.size() == 0 ? "" : s(roles.get(0).getAsJsonObject(), "roleId");
    }

    String nick(String userId) {
        return s(user(userId), "nickName");
    }

    JsonObject bank(String id) {
        return find("banks", "bankId", id);
    }

    String bankName(String id) {
        return s(bank(id), "bankName");
    }

    /** The bank and the banks above it, nearest first. */
    List<String> upward(String bankId) {
        List<String> out = new ArrayList<>();
        JsonObject b = bank(bankId);
        while (b != null && !out.contains(s(b, "bankId"))) {
            out.add(s(b, "bankId"));
            b = bank(s(b, "parentId"));
        }
        return out;
    }

    String root(String bankId) {
        List<String> up = upward(bankId);
        return up.isEmpty() ? bankId : up.get(up.size() - 1);
    }

    /** The bank and every bank below it. */
    List<JsonObject> subtree(String bankId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : all("banks")) if (upward(s(b, "bankId")).contains(bankId)) out.add(b);
        return out;
    }

    List<String> subtreeIds(String bankId) {
        List<String> out = new ArrayList<>();
        for (JsonObject b : subtree(bankId)) out.add(s(b, "bankId"));
        return out;
    }

    /** The outlets (banks with no bank below them) in a bank's subtree; an outlet gives itself. */
    List<JsonObject> outlets(String bankId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : subtree(bankId)) if (where("banks", c -> s(c, "parentId").equals(s(b, "bankId"))).isEmpty()) out.add(b);
        return out;
    }

    /** The staff (not teachers) whose bank is in the bank's subtree. */
    List<JsonObject> members(String bankId) {
        List<String> ids = subtreeIds(bankId);
        return where("users", u -> !teacher(u) && ids.contains(s(u, "bankId")));
    }

    JsonObject principal(String bankId) {
        return user(s(bank(bankId), "principalId"));
    }

    // ---- products, tasks, targets, achievements ----

    JsonObject product(String id) {
        return find("products", "bankProductId", id);
    }

    List<JsonObject> productsOf(String bankId) {
        List<String> up = upward(bankId);
        return where("products", p -> up.contains(s(p, "bankId")));
    }

    List<JsonObject> tasksOf(String bankId) {
        List<String> up = upward(bankId);
        return where("tasks", t -> up.contains(s(t, "bankId")));
    }

    boolean collected(String userId, String productId) {
        return !where("collects", c -> s(c, "userId").equals(userId) && s(c, "bankProductId").equals(productId)).isEmpty();
    }

    /** Collected by the principal of a bank above the user's own bank. */
    boolean superCollected(String userId, String productId) {
        JsonObject u = user(userId);
        if (u == null) return false;
        List<String> up = upward(s(u, "bankId"));
        for (int i = 1; i < up.size(); i++) {
            JsonObject p = principal(up.get(i));
            if (p != null && collected(s(p, "userId"), productId)) return true;
        }
        return false;
    }

    double userTarget(String userId, String productId) {
        for (JsonObject t : all("userTargets"))
            if (s(t, "userId").equals(userId) && s(t, "bankProductId").equals(productId)) return n(t, "targetNum");
        return 0;
    }

    /** An outlet's target, or for a bank above outlets the sum of theirs when it has none itself. */
    double bankTarget(String bankId, String productId) {
        for (JsonObject t : all("bankTargets"))
            if (s(t, "bankId").equals(bankId) && s(t, "bankProductId").equals(productId)) return n(t, "targetNum");
        double sum = 0;
        for (JsonObject b : where("banks", c -> s(c, "parentId").equals(bankId))) sum += bankTarget(s(b, "bankId"), productId);
        return sum;
    }

    void setTarget(String table, String key, String id, String productId, double value) {
        for (JsonObject t : all(table))
            if (s(t, key).equals(id) && s(t, "bankProductId").equals(productId)) {
                t.addProperty("targetNum", value);
                return;
            }
        JsonObject t = new JsonObject();
        t.addProperty(key, id);
        t.addProperty("bankProductId", productId);
        t.addProperty("targetNum", value);
        arr(table).add(t);
    }

    boolean withdrawn(JsonObject achievement) {
        String bc = s(achievement, "broadcastId");
        return !bc.isEmpty() && "1".equals(s(find("broadcasts", "broadcastId", bc), "withdrawn"));
    }

    /** Sum of the counted achievements that pass the filter. */
    double sum(Predicate<JsonObject> p) {
        double total = 0;
        for (JsonObject a : all("achievements")) if (!withdrawn(a) && p.test(a)) total += n(a, "finishNum");
        return total;
    }

    static Predicate<JsonObject> filter(String productId, LocalDate from, LocalDate to) {
        return a -> {
            if (productId != null && !s(a, "bankProductId").equals(productId)) return false;
            LocalDate d = day(s(a, "createTime"));
            return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
        };
    }

    double byUser(String userId, String productId, LocalDate from, LocalDate to) {
        return sum(filter(productId, from, to).and(a -> s(a, "userId").equals(userId)));
    }

    double byBank(String bankId, String productId, LocalDate from, LocalDate to) {
        List<String> ids = subtreeIds(bankId);
        return sum(filter(productId, from, to).and(a -> ids.contains(s(a, "bankId"))));
    }
}
