// Stand-in for the app's backend server (the service behind ApiService): one HTTP request as the
// endpoints read it (path variables, query, JSON body, the signed-in user) and the envelope they
// answer (code "200" on success, msg, total, time, data).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class Req {
    final BackendStandIn server;
    final Store db;
    final Map<String, String> vars;
    final Map<String, List<String>> query;
    final String contentType;
    final byte[] raw;
    /** The user the accessToken was issued to (null on the endpoints open without one). */
    final JsonObject me;
    private JsonElement json;

    Req(BackendStandIn server, Map<String, String> vars, Map<String, List<String>> query,
        String contentType, byte[] raw, JsonObject me) {
        this.server = server;
        this.db = server.store;
        this.vars = vars;
        this.query = query;
        this.contentType = contentType == null ? "" : contentType;
        this.raw = raw;
        this.me = me;
    }

    String v(String name) {
        return vars.getOrDefault(name, "");
    }

    String q(String name) {
        List<String> l = query.get(name);
        return l == null || l.isEmpty() ? "" : l.get(0);
    }

    List<String> qs(String name) {
        List<String> out = new ArrayList<>();
        for (String s : query.getOrDefault(name, List.of())) if (!s.isBlank()) out.add(s);
        return out;
    }

    JsonElement json() {
        if (json == null) {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            try {
                json = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            } catch (RuntimeException e) {
                json = JsonNull.INSTANCE;
            }
        }
        return json;
    }

    JsonObject body() {
        return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject();
    }

    JsonArray bodyArray() {
        return json().isJsonArray() ? json().getAsJsonArray() : new JsonArray();
    }

    String b(String name) {
        return Store.s(body(), name);
    }

    /** A body list, sent as a JSON array or as one comma-joined string. */
    List<String> bl(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = body().get(name);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull() && !x.getAsString().isBlank()) out.add(x.getAsString());
        } else {
            for (String x : e.getAsString().split(",")) if (!x.isBlank()) out.add(x.trim());
        }
        return out;
    }

    /** A parameter from the query or, failing that, the JSON body. */
    String p(String name) {
        String v = q(name);
        return v.isEmpty() ? b(name) : v;
    }

    LocalDate date(String name) {
        return Store.day(p(name));
    }

    String meId() {
        return Store.s(me, "userId");
    }

    /** A user id parameter (a teacher's "P" dropped), or the signed-in user when it is blank. */
    String userParam(String name) {
        String id = p(name);
        JsonObject u = db.user(id);
        return u != null ? Store.s(u, "userId") : id.isEmpty() ? meId() : id;
    }

    /** A bank id parameter, or the signed-in user's bank when it is blank. */
    String bankParam(String name) {
        String id = p(name);
        if (id.isEmpty() || "null".equals(id)) id = Store.s(me, "bankId");
        return id;
    }

    // ---- answers ----

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("msg", msg);
        o.addProperty("total", 0);
        o.addProperty("time", Store.now());
        return o;
    }

    static JsonObject data(JsonElement data) {
        JsonObject o = ok("操作成功");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject data(String data) {
        JsonObject o = ok("操作成功");
        o.addProperty("data", data);
        return o;
    }

    static JsonObject list(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject o = ok("查询成功");
        o.addProperty("total", a.size());
        o.add("data", a);
        return o;
    }

    /** One page (pageNum from 1, pageSize) of the items, with the full count as total. */
    JsonObject page(List<? extends JsonElement> items) {
        int size = (int) Store.num(p("pageSize"));
        int num = Math.max(1, (int) Store.num(p("pageNum")));
        JsonArray a = new JsonArray();
        int from = size > 0 ? (num - 1) * size : 0;
        int to = size > 0 ? Math.min(items.size(), from + size) : items.size();
        for (int i = from; i < to; i++) a.add(items.get(i));
        JsonObject o = ok("查询成功");
        o.addProperty("total", items.size());
        o.add("data", a);
        return o;
    }

    static JsonObject err(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("total", 0);
        o.addProperty("time", Store.now());
        return o;
    }

    static JsonObject fail(String msg) {
        return err("500", msg);
    }
}
