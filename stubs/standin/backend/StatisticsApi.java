// Stand-in for the app's backend server, statistics ("battlefield report") endpoints of
// ApiService: day and outlet rankings, completion shares, outlet, member and product performance
// (and their export by mail, which goes to the stand-in's mail log), line charts over the past two
// weeks and a member's day for corrections; every figure is summed from the stored achievements
// and targets for what was asked.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;

import static standin.backend.Store.fmt;
import static standin.backend.Store.s;

final class StatisticsApi {
    static final DateTimeFormatter CHART_DAY = DateTimeFormatter.ofPattern("MM-dd");
    private static final int CHART_DAYS = 14;

    private StatisticsApi() {
    }

    static List<LocalDate> chartDays() {
        List<LocalDate> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int i = CHART_DAYS - 1; i >= 0; i--) out.add(today.minusDays(i));
        return out;
    }

    /** The asked products (bankProductIds), or the bank's task products when none were asked. */
    private static List<JsonObject> products(Req r, String bankId) {
        List<JsonObject> out = new ArrayList<>();
        List<String> ids = r.bl("bankProductIds");
        if (ids.isEmpty()) {
            for (JsonObject t : r.db.tasksOf(bankId)) if (r.db.product(s(t, "bankProductId")) != null) out.add(r.db.product(s(t, "bankProductId")));
        } else {
            for (String id : ids) if (r.db.product(id) != null) out.add(r.db.product(id));
        }
        return out;
    }

    private static void sortByFinish(List<JsonObject> rows) {
        rows.sort(Comparator.comparingDouble((JsonObject o) -> Store.n(o, "finishNum")).reversed());
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** Per product, each outlet's completed amount and target (productPerformance). */
    static List<JsonElement> outletPerformance(Req r) {
        String bankId = r.bankParam("bankId");
        LocalDate from = r.date("beginTime"), to = r.date("endTime");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : products(r, bankId)) {
            String pid = s(p, "bankProductId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : r.db.outlets(bankId)) {
                JsonObject x = new JsonObject();
                x.addProperty("bankName", s(b, "bankName"));
                x.addProperty("nickName", s(r.db.principal(s(b, "bankId")), "nickName"));
                x.addProperty("finishNum", fmt(r.db.byBank(s(b, "bankId"), pid, from, to)));
                x.addProperty("targetNum", fmt(r.db.bankTarget(s(b, "bankId"), pid)));
                rows.add(x);
            }
            sortByFinish(rows);
            JsonObject o = new JsonObject();
            o.addProperty("bankProductId", pid);
            o.addProperty("productName", s(p, "productName"));
            o.addProperty("productUnit", s(p, "productUnit"));
            o.addProperty("isMeCollect", TaskApi.flag(r.db.collected(r.meId(), pid)));
            o.addProperty("isSuperCollect", TaskApi.flag(r.db.superCollected(r.meId(), pid)));
            o.add("productPerformances", array(rows));
            out.add(o);
        }
        return out;
    }

    /** Per product, each member's completed amount and target (userPerformance). */
    static List<JsonElement> memberPerformance(Req r) {
        String bankId = r.bankParam("bankId");
        LocalDate from = r.date("beginTime"), to = r.date("endTime");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : products(r, bankId)) {
            String pid = s(p, "bankProductId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : r.db.members(bankId)) {
                JsonObject x = new JsonObject();
                x.addProperty("userId", s(u, "userId"));
                x.addProperty("nickName", s(u, "nickName"));
                x.addProperty("bankPost", s(u, "bankPost"));
                x.addProperty("finishNum", fmt(r.db.byUser(s(u, "userId"), pid, from, to)));
                x.addProperty("targetNum", fmt(r.db.userTarget(s(u, "userId"), pid)));
                rows.add(x);
            }
            sortByFinish(rows);
            JsonObject o = new JsonObject();
            o.addProperty("bankProductId", pid);
            o.addProperty("productName", s(p, "productName"));
            o.addProperty("productUnit", s(p, "productUnit"));
            o.add("userPerformances", array(rows));
            out.add(o);
        }
        return out;
    }

    /** Per outlet asked, each of its task products' completed amount and target (networkPerformance). */
    static List<JsonElement> productPerformance(Req r) {
        LocalDate from = r.date("beginTime"), to = r.date("endTime");
        List<JsonElement> out = new ArrayList<>();
        for (String bid : r.bl("bankIds")) {
            JsonObject b = r.db.bank(bid);
            if (b == null) continue;
            JsonArray rows = new JsonArray();
            for (JsonObject t : r.db.tasksOf(bid)) {
                JsonObject p = r.db.product(s(t, "bankProductId"));
                if (p == null) continue;
                String pid = s(p, "bankProductId");
                JsonObject x = new JsonObject();
                x.addProperty("bankProductId", pid);
                x.addProperty("productName", s(p, "productName"));
                x.addProperty("productUnit", s(p, "productUnit"));
                x.addProperty("finishNum", fmt(r.db.byBank(bid, pid, from, to)));
                x.addProperty("targetNum", fmt(r.db.bankTarget(bid, pid)));
                x.addProperty("isMeCollect", TaskApi.flag(r.db.collected(r.meId(), pid)));
                x.addProperty("isSuperCollect", TaskApi.flag(r.db.superCollected(r.meId(), pid)));
                rows.add(x);
            }
            JsonObject o = new JsonObject();
            o.addProperty("bankId", bid);
            o.addProperty("bankName", s(b, "bankName"));
            o.add("networkPerformances", rows);
            out.add(o);
        }
        return out;
    }

    private static JsonObject mail(Req r, String title, List<JsonElement> report, String listKey, String nameKey) {
        String to = s(r.me, "email");
        if (to.isBlank()) return Req.fail("请先设置邮箱");
        String period = r.p("beginTime") + " - " + r.p("endTime");
        StringBuilder body = new StringBuilder(title).append("（").append(period).append("）\n");
        for (JsonElement e : report) {
            JsonObject o = e.getAsJsonObject();
            body.append("\n").append(s(o, nameKey)).append("\n");
            for (JsonElement x : o.getAsJsonArray(listKey)) {
                JsonObject row = x.getAsJsonObject();
                String who = row.has("productName") ? s(row, "productName") : s(row, "bankName").isEmpty() ? s(row, "nickName")
                        : s(row, "bankName") + " " + s(row, "nickName");
                body.append("  ").append(who.trim()).append("：完成 ").append(s(row, "finishNum"))
                        .append(" / 目标 ").append(s(row, "targetNum")).append("\n");
            }
        }
        r.server.sendMail(to, title + " " + period, body.toString());
        return Req.ok("邮件已发送至 " + to);
    }

    /** An outlet's or a member's (by its id) completed amount of a product over the days. */
    private interface Amount {
        double of(Store db, String id, String productId, LocalDate from, LocalDate to);
    }

    /**
     * A product's completed amount over the asked days for each of the bank's outlets or members
     * (whom), largest first, with their total (the task-percent endpoints).
     */
    private static JsonObject taskPercent(Req r, BiFunction<Store, String, List<JsonObject>> whom, String idKey, String nameKey,
                                          Amount amount, String listKey) {
        JsonObject p = r.db.product(r.b("bankProductId"));
        if (p == null) return Req.fail("请选择产品");
        LocalDate from = r.date("beginTime"), to = r.date("endTime");
        double total = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : whom.apply(r.db, r.bankParam("bankId"))) {
            double v = amount.of(r.db, s(w, idKey), s(p, "bankProductId"), from, to);
            total += v;
            JsonObject x = new JsonObject();
            x.addProperty(nameKey, s(w, nameKey));
            x.addProperty("finishNum", fmt(v));
            rows.add(x);
        }
        sortByFinish(rows);
        JsonObject o = new JsonObject();
        o.addProperty("productName", s(p, "productName"));
        o.addProperty("productUnit", s(p, "productUnit"));
        o.addProperty("finishNum", fmt(total));
        o.add(listKey, array(rows));
        return Req.data(o);
    }

    /**
     * For each asked outlet or member (the ids in idsKey, looked up with find), a product's
     * completed amount on each chart day (the line-chart endpoints).
     */
    private static JsonObject lineChart(Req r, String idsKey, BiFunction<Store, String, JsonObject> find, String idKey, String nameKey,
                                        Amount amount, String listKey) {
        String pid = r.b("bankProductId");
        if (r.db.product(pid) == null) return Req.fail("请选择产品");
        List<JsonElement> out = new ArrayList<>();
        for (String id : r.bl(idsKey)) {
            JsonObject w = find.apply(r.db, id);
            if (w == null) continue;
            JsonArray points = new JsonArray();
            for (LocalDate d : chartDays()) {
                JsonObject x = new JsonObject();
                x.addProperty("finishNum", fmt(amount.of(r.db, s(w, idKey), pid, d, d)));
                x.addProperty("createTime", d.format(CHART_DAY));
                points.add(x);
            }
            JsonObject o = new JsonObject();
            o.addProperty(idKey, s(w, idKey));
            o.addProperty(nameKey, s(w, nameKey));
            o.add(listKey, points);
            out.add(o);
        }
        return Req.list(out);
    }

    static void register(BackendStandIn s) {
        s.route("POST", "api/app/battlefield/report/dayRanking", r -> {
            JsonObject p = r.db.product(r.b("bankProductId"));
            if (p == null) return Req.fail("请选择产品");
            LocalDate day = r.date("date");
            if (day == null) day = LocalDate.now();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : r.db.members(r.bankParam("bankId"))) {
                JsonObject x = new JsonObject();
                x.addProperty("userId", s(u, "userId"));
                x.addProperty("nickName", s(u, "nickName"));
                x.addProperty("bankPost", s(u, "bankPost"));
                x.addProperty("finishNum", fmt(r.db.byUser(s(u, "userId"), s(p, "bankProductId"), day, day)));
                x.addProperty("targetNum", fmt(r.db.userTarget(s(u, "userId"), s(p, "bankProductId"))));
                rows.add(x);
            }
            sortByFinish(rows);
            JsonObject o = new JsonObject();
            o.addProperty("productName", s(p, "productName"));
            o.addProperty("productUnit", s(p, "productUnit"));
            o.add("dayRankings", array(rows));
            return Req.data(o);
        });
        s.route("POST", "api/app/battlefield/report/networkRanking", r -> {
            JsonObject p = r.db.product(r.b("bankProductId"));
            if (p == null) return Req.fail("请选择产品");
            LocalDate day = r.date("date");
            if (day == null) day = LocalDate.now();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : r.db.outlets(r.bankParam("bankId"))) {
                JsonObject x = new JsonObject();
                x.addProperty("bankId", s(b, "bankId"));
                x.addProperty("bankName", s(b, "bankName"));
                x.addProperty("nickName", s(r.db.principal(s(b, "bankId")), "nickName"));
                x.addProperty("finishNum", fmt(r.db.byBank(s(b, "bankId"), s(p, "bankProductId"), day, day)));
                x.addProperty("targetNum", fmt(r.db.bankTarget(s(b, "bankId"), s(p, "bankProductId"))));
                rows.add(x);
            }
            sortByFinish(rows);
            JsonObject o = new JsonObject();
            o.addProperty("productName", s(p, "productName"));
            o.addProperty("productUnit", s(p, "productUnit"));
            o.add("networkRankings", array(rows));
            return Req.data(o);
        });
        s.route("POST", "api/app/battlefield/report/networkTaskPercentComplete",
                r -> taskPercent(r, Store::outlets, "bankId", "bankName", Store::byBank, "networkTaskPercentCompletes"));
        s.route("POST", "api/app/battlefield/report/userTaskPercentComplete",
                r -> taskPercent(r, Store::members, "userId", "nickName", Store::byUser, "userTaskPercentCompletes"));
        s.route("POST", "api/app/battlefield/report/productPerformance", r -> Req.list(outletPerformance(r)));
        s.route("POST", "api/app/battlefield/report/sendProductPerformance",
                r -> mail(r, "网点业绩统计", outletPerformance(r), "productPerformances", "productName"));
        s.route("POST", "api/app/battlefield/report/userPerformance", r -> Req.list(memberPerformance(r)));
        s.route("POST", "api/app/battlefield/report/sendUserPerformance",
                r -> mail(r, "员工业绩统计", memberPerformance(r), "userPerformances", "productName"));
        s.route("POST", "api/app/battlefield/report/networkPerformance", r -> Req.list(productPerformance(r)));
        s.route("POST", "api/app/battlefield/report/sendNetworkPerformance",
                r -> mail(r, "产品业绩统计", productPerformance(r), "networkPerformances", "bankName"));

        s.route("GET", "api/app/battlefield/report/getWeekDate", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (LocalDate d : chartDays()) out.add(new com.google.gson.JsonPrimitive(d.format(CHART_DAY)));
            return Req.list(out);
        });
        s.route("POST", "api/app/battlefield/report/networkBrokenLine",
                r -> lineChart(r, "bankIds", Store::bank, "bankId", "bankName", Store::byBank, "networkBrokenLines"));
        s.route("POST", "api/app/battlefield/report/userBrokenLine",
                r -> lineChart(r, "bankUserIds", Store::user, "userId", "nickName", Store::byUser, "userBrokenLines"));
        s.route("POST", "api/app/battlefield/report/performanceList", r -> {
            JsonObject u = r.db.user(r.b("userId"));
            if (u == null) return Req.fail("请选择人员");
            LocalDate day = r.date("date");
            if (day == null) return Req.fail("请选择日期");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : r.db.productsOf(s(u, "bankId"))) {
                JsonObject x = new JsonObject();
                x.addProperty("bankProductId", s(p, "bankProductId"));
                x.addProperty("productName", s(p, "productName"));
                x.addProperty("productUnit", s(p, "productUnit"));
                x.addProperty("finishNum", fmt(r.db.byUser(s(u, "userId"), s(p, "bankProductId"), day, day)));
                out.add(x);
            }
            return Req.list(out);
        });
    }
}
