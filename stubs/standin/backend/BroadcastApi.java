// Stand-in for the app's backend server, broadcast endpoints of ApiService: marketing methods,
// templates, morning/meeting contents, broadcasts submitted (morning, meeting, daily, weekly) and
// performance reports (single, batch, corrections) that add achievements, the chat message ids
// saved for them, withdrawal, and the per-outlet process summary counted from them.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static standin.backend.Store.s;

final class BroadcastApi {
    static final String[] TYPE_NAMES = {"", "晨会播报", "例会播报", "业绩播报", "日报", "周报"};

    private BroadcastApi() {
    }

    private static JsonObject broadcast(Req r, String type, String bankId, String bankUserId, String time) {
        JsonObject b = new JsonObject();
        b.addProperty("broadcastId", r.db.nextId("bc"));
        b.addProperty("reportType", type);
        b.addProperty("bankId", bankId);
        b.addProperty("userId", r.meId());
        if (bankUserId != null) b.addProperty("bankUserId", bankUserId);
        b.addProperty("createTime", time);
        b.addProperty("msgId", "");
        r.db.arr("broadcasts").add(b);
        return b;
    }

    private static void notice(Req r, String bankId, String type) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", r.db.nextId("m"));
        m.addProperty("userId", "");
        m.addProperty("bankId", r.db.root(bankId));
        m.addProperty("category", "2");
        m.addProperty("msgTitle", "播报通知：" + r.db.bankName(bankId) + "已发布" + TYPE_NAMES[Integer.parseInt(type)]);
        m.addProperty("content", "<p>" + s(r.me, "nickName") + "于 " + Store.now() + " 发布了" + r.db.bankName(bankId)
                + "的" + TYPE_NAMES[Integer.parseInt(type)] + "。</p>");
        m.addProperty("sendTime", Store.now());
        m.add("readBy", new com.google.gson.JsonArray());
        r.db.arr("messages").add(m);
    }

    private static JsonObject achievement(Req r, JsonObject member, String productId, double num, String time, String broadcastId) {
        JsonObject a = new JsonObject();
        a.addProperty("achievementId", r.db.nextId("r"));
        a.addProperty("userId", s(member, "userId"));
        a.addProperty("bankId", s(member, "bankId"));
        a.addProperty("bankProductId", productId);
        a.addProperty("finishNum", num);
        a.addProperty("createTime", time);
        a.addProperty("broadcastId", broadcastId);
        r.db.arr("achievements").add(a);
        return a;
    }

    private static JsonObject saveMsgId(Req r) {
        JsonObject b = r.db.find("broadcasts", "broadcastId", r.v("value"));
        if (b == null) return Req.fail("播报不存在");
        b.addProperty("msgId", r.v("key"));
        return Req.ok("保存成功");
    }

    static void register(BackendStandIn s) {
        s.route("GET", "api/app/marketing/list", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject m : r.db.all("marketingMethods")) out.add(m.deepCopy());
            return Req.list(out);
        });
        s.route("GET", "api/app/broadcast/template/selectBankBroadcastTemplateByBankIdAndTemplateType/{bankId}/{templateType}", r -> {
            String bankId = r.v("bankId");
            for (String id : r.db.upward(bankId)) {
                for (JsonObject t : r.db.all("templates")) {
                    if (!s(t, "bankId").equals(id) || !s(t, "templateType").equals(r.v("templateType"))) continue;
                    JsonObject o = t.deepCopy();
                    o.addProperty("bankId", bankId);
                    o.addProperty("bankName", r.db.bankName(bankId));
                    return Req.data(o);
                }
            }
            JsonObject env = Req.data((JsonElement) null);
            env.addProperty("msg", "未配置播报模板");
            return env;
        });
        s.route("GET", "api/app/smallControl/broadcastContent", r -> {
            List<String> up = r.db.upward(r.bankParam("bankId"));
            String type = r.q("meetingType");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : r.db.all("broadcastContents"))
                if (up.contains(s(c, "bankId")) && (type.isEmpty() || type.equals(s(c, "meetingType")))) out.add(c.deepCopy());
            return Req.list(out);
        });
        s.route("POST", "api/app/broadcast/report", r -> {
            String type = Store.fmt(Store.num(r.b("reportType")));
            if (!List.of("1", "2", "4", "5").contains(type)) return Req.fail("播报类型不正确");
            String bankId = r.bankParam("bankId");
            if (r.db.bank(bankId) == null) return Req.fail("网点不存在");
            JsonObject b = broadcast(r, type, bankId, null, Store.now());
            notice(r, bankId, type);
            JsonObject env = Req.data(s(b, "broadcastId"));
            env.addProperty("msg", "播报成功");
            return env;
        });
        s.route("POST", "api/app/battlefield/report", r -> {
            JsonObject member = r.db.user(r.b("bankUserId"));
            if (member == null) return Req.fail("请选择人员");
            String pid = r.b("bankProductId");
            if (r.db.product(pid) == null) return Req.fail("请选择产品");
            double num = Store.num(r.b("finishNum"));
            if (num <= 0) return Req.fail("请输入正确的数量");
            String now = Store.now();
            JsonObject b = broadcast(r, "3", s(member, "bankId"), s(member, "userId"), now);
            achievement(r, member, pid, num, now, s(b, "broadcastId"));
            JsonObject env = Req.data(s(b, "broadcastId"));
            env.addProperty("msg", "播报成功");
            return env;
        });
        s.route("POST", "api/app/battlefield/report/adds", r -> {
            JsonObject member = r.db.user(r.b("bankUserId"));
            if (member == null) return Req.fail("请选择人员");
            JsonElement kv = r.body().get("keyAndValues");
            if (kv == null || !kv.isJsonArray()) return Req.fail("请选择产品");
            boolean correction = !r.b("createTime").isBlank();
            LocalDate day = correction ? Store.day(r.b("createTime")) : LocalDate.now();
            if (day == null) return Req.fail("日期格式不正确");
            String time = correction ? day.format(Store.DAY) + " 00:00:00" : Store.now();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : kv.getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject();
                double num = Store.n(x, "finishNum");
                if (num == 0) continue;
                if (r.db.product(s(x, "bankProductId")) == null) return Req.fail("产品不存在: " + s(x, "bankProductId"));
                if (!correction && num < 0) return Req.fail("请输入正确的数量");
                if (correction && r.db.byUser(s(member, "userId"), s(x, "bankProductId"), day, day) + num < 0)
                    return Req.fail("修正后的业绩不能小于0");
                items.add(x);
            }
            if (items.isEmpty()) return Req.fail("请填写产品数量");
            JsonObject b = broadcast(r, "3", s(member, "bankId"), s(member, "userId"), Store.now());
            if (correction) b.addProperty("correction", "1");
            for (JsonObject x : items) achievement(r, member, s(x, "bankProductId"), Store.n(x, "finishNum"), time, s(b, "broadcastId"));
            JsonObject env = Req.data(s(b, "broadcastId"));
            env.addProperty("msg", correction ? "业绩已修正" : "播报成功");
            return env;
        });
        s.route("GET", "api/app/broadcast/report/saveRedis/{key}/{value}", BroadcastApi::saveMsgId);
        s.route("GET", "api/app/battlefield/report/saveRedis/{key}/{value}", BroadcastApi::saveMsgId);
        s.route("DELETE", "api/app/battlefield/report/withdraw/{key}", r -> {
            JsonObject b = r.db.find("broadcasts", "msgId", r.v("key"));
            if (b == null || r.v("key").isEmpty()) return Req.ok("撤回成功");
            b.addProperty("withdrawn", "1");
            b.addProperty("withdrawTime", Store.now());
            return Req.ok("撤回成功");
        });

        // process summary: per outlet and day, how many of each broadcast were made
        s.route("GET", "api/app/broadcast/report/networkProcess", r -> {
            List<JsonObject> banks = new ArrayList<>();
            for (String id : r.qs("bankIds")) if (r.db.bank(id) != null) banks.add(r.db.bank(id));
            LocalDate today = LocalDate.now(), first = today.minusDays(6);
            for (JsonObject b : r.db.all("broadcasts")) {
                LocalDate d = Store.day(s(b, "createTime"));
                if (d != null && d.isBefore(first)) first = d;
            }
            List<JsonElement> rows = new ArrayList<>();
            for (LocalDate d = today; !d.isBefore(first); d = d.minusDays(1)) {
                for (JsonObject bank : banks) {
                    List<String> tree = r.db.subtreeIds(s(bank, "bankId"));
                    int[] count = new int[6];
                    for (JsonObject b : r.db.all("broadcasts")) {
                        if (!tree.contains(s(b, "bankId")) || !d.equals(Store.day(s(b, "createTime")))) continue;
                        if ("1".equals(s(b, "withdrawn")) || "1".equals(s(b, "correction"))) continue;
                        int t = (int) Store.n(b, "reportType");
                        if (t >= 1 && t <= 5) count[t]++;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("bankId", s(bank, "bankId"));
                    o.addProperty("bankName", s(bank, "bankName"));
                    o.addProperty("morningConference", String.valueOf(count[1]));
                    o.addProperty("regularMeeting", String.valueOf(count[2]));
                    o.addProperty("battlefieldReport", String.valueOf(count[3]));
                    o.addProperty("dayReport", String.valueOf(count[4]));
                    o.addProperty("createTime", d.format(Store.DAY));
                    rows.add(o);
                }
            }
            return r.page(rows);
        });
    }
}
