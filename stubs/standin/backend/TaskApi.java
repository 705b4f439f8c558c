// Stand-in for the app's backend server, product and task endpoints of ApiService: bank products
// by bank and category, favourites, task products, member targets (claim), outlet targets
// (assign), activities and completion progress, the completed amounts summed from the stored
// achievements.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static standin.backend.Store.s;

final class TaskApi {
    private TaskApi() {
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** A product as the broadcast product lists read it, with the favourite flags for the user. */
    static JsonObject product(Store db, JsonObject p, String userId) {
        JsonObject o = new JsonObject();
        String id = s(p, "bankProductId");
        o.addProperty("bankProductId", id);
        o.addProperty("productName", s(p, "productName"));
        o.addProperty("productUnit", s(p, "productUnit"));
        o.addProperty("productType", s(p, "productType"));
        o.addProperty("num", "");
        o.addProperty("isMeCollect", flag(db.collected(userId, id)));
        o.addProperty("isSuperCollect", flag(db.superCollected(userId, id)));
        return o;
    }

    /** The tasks of the bank, kept to the given product ids when there are any. */
    static List<JsonObject> tasks(Store db, String bankId, List<String> productIds) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.tasksOf(bankId))
            if (productIds.isEmpty() || productIds.contains(s(t, "bankProductId"))) out.add(t);
        return out;
    }

    static void register(BackendStandIn s) {
        s.route("GET", "api/app/product/selectByBankId/{bankId}", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : r.db.productsOf(r.v("bankId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("bankProductId", s(p, "bankProductId"));
                o.addProperty("productName", s(p, "productName"));
                o.addProperty("productUnit", s(p, "productUnit"));
                o.addProperty("productType", s(p, "productType"));
                out.add(o);
            }
            return Req.list(out);
        });
        s.route("GET", "api/app/product/list", r -> {
            String type = r.q("productType");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : r.db.productsOf(r.bankParam("bankId")))
                if (type.isEmpty() || type.equals(s(p, "productType"))) out.add(product(r.db, p, r.meId()));
            return r.page(out);
        });
        s.route("GET", "api/app/product/selectCollectProduct/{bankId}", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : r.db.productsOf(r.v("bankId")))
                if (r.db.collected(r.meId(), s(p, "bankProductId"))) out.add(product(r.db, p, r.meId()));
            return r.page(out);
        });
        s.route("POST", "api/app/user/product/{bankProductId}", r -> {
            String id = r.v("bankProductId");
            if (r.db.product(id) == null) return Req.fail("产品不存在");
            if (r.db.collected(r.meId(), id)) return Req.ok("已收藏");
            JsonObject c = new JsonObject();
            c.addProperty("userId", r.meId());
            c.addProperty("bankProductId", id);
            r.db.arr("collects").add(c);
            return Req.ok("收藏成功");
        });
        s.route("DELETE", "api/app/user/product/{bankProductId}", r -> {
            String id = r.v("bankProductId");
            JsonArray a = r.db.arr("collects");
            for (int i = a.size() - 1; i >= 0; i--) {
                JsonObject c = a.get(i).getAsJsonObject();
                if (s(c, "userId").equals(r.meId()) && s(c, "bankProductId").equals(id)) a.remove(i);
            }
            return Req.ok("已取消收藏");
        });

        s.route("GET", "api/app/task/product/{bankId}", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject t : r.db.tasksOf(r.v("bankId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("bankProductId", s(t, "bankProductId"));
                o.addProperty("taskName", s(t, "taskName"));
                out.add(o);
            }
            return Req.list(out);
        });

        // claim: each member's own target per task product
        s.route("GET", "api/app/task", r -> {
            String userId = r.userParam("userId");
            JsonObject asker = r.db.user(userId);
            List<JsonObject> people = asker != null && "4".equals(Store.roleId(asker)) ? List.of(asker) : r.db.members(r.bankParam("bankId"));
            List<JsonObject> tasks = tasks(r.db, r.bankParam("bankId"), r.qs("bankProductIds"));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject u : people) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", s(u, "userId"));
                o.addProperty("userName", s(u, "nickName"));
                JsonArray list = new JsonArray();
                for (JsonObject t : tasks) {
                    String pid = s(t, "bankProductId");
                    int target = (int) Math.round(r.db.userTarget(s(u, "userId"), pid));
                    JsonObject x = new JsonObject();
                    x.addProperty("bankProductId", pid);
                    x.addProperty("taskName", s(t, "taskName"));
                    x.addProperty("targetNum", target);
                    x.addProperty("tempNum", target);
                    x.addProperty("isMeCollect", flag(r.db.collected(userId, pid)));
                    x.addProperty("isSuperCollect", flag(r.db.superCollected(userId, pid)));
                    list.add(x);
                }
                o.add("taskList", list);
                out.add(o);
            }
            return r.page(out);
        });
        s.route("POST", "api/app/task", r -> {
            JsonArray body = r.bodyArray();
            if (body.size() == 0) return Req.fail("没有要保存的目标");
            for (JsonElement e : body) {
                JsonObject item = e.getAsJsonObject();
                JsonObject u = r.db.user(s(item, "userId"));
                if (u == null) return Req.fail("人员不存在: " + s(item, "userId"));
                if (!item.has("taskList")) continue;
                for (JsonElement t : item.getAsJsonArray("taskList")) {
                    JsonObject task = t.getAsJsonObject();
                    if (r.db.product(s(task, "bankProductId")) == null) return Req.fail("产品不存在: " + s(task, "bankProductId"));
                    if (Store.n(task, "targetNum") < 0) return Req.fail("目标不能小于0");
                    r.db.setTarget("userTargets", "userId", s(u, "userId"), s(task, "bankProductId"), Store.n(task, "targetNum"));
                }
            }
            return Req.ok("保存成功");
        });

        // assign: each outlet's target per task product, completed within the period or activity
        s.route("GET", "api/app/task/target", r -> {
            LocalDate from = r.date("beginTime"), to = r.date("endTime");
            if (!r.q("bankActivityId").isEmpty()) {
                JsonObject act = r.db.find("activities", "bankActivityId", r.q("bankActivityId"));
                if (act == null) return Req.fail("活动不存在");
                from = Store.day(s(act, "startTime"));
                to = Store.day(s(act, "endTime"));
            }
            String userId = r.userParam("userId");
            String bankId = r.bankParam("bankId");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject t : tasks(r.db, bankId, r.qs("bankProductIds"))) {
                String pid = s(t, "bankProductId");
                JsonObject o = new JsonObject();
                o.addProperty("bankProductId", pid);
                o.addProperty("taskName", s(t, "taskName"));
                o.addProperty("isMeCollect", flag(r.db.collected(userId, pid)));
                o.addProperty("isSuperCollect", flag(r.db.superCollected(userId, pid)));
                JsonArray list = new JsonArray();
                for (JsonObject b : r.db.outlets(bankId)) {
                    String bid = s(b, "bankId");
                    int target = (int) Math.round(r.db.bankTarget(bid, pid));
                    JsonObject x = new JsonObject();
                    x.addProperty("bankId", bid);
                    x.addProperty("bankName", s(b, "bankName"));
                    x.addProperty("principal", s(r.db.principal(bid), "nickName"));
                    x.addProperty("targetNum", String.valueOf(target));
                    x.addProperty("tempNum", target);
                    x.addProperty("completed", Store.fmt(r.db.byBank(bid, pid, from, to)));
                    list.add(x);
                }
                o.add("taskTargetList", list);
                out.add(o);
            }
            return r.page(out);
        });
        s.route("POST", "api/app/task/target", r -> {
            JsonArray body = r.bodyArray();
            if (body.size() == 0) return Req.fail("没有要保存的指标");
            for (JsonElement e : body) {
                JsonObject item = e.getAsJsonObject();
                String pid = s(item, "bankProductId");
                if (r.db.product(pid) == null) return Req.fail("产品不存在: " + pid);
                if (!item.has("taskTargetList")) continue;
                for (JsonElement t : item.getAsJsonArray("taskTargetList")) {
                    JsonObject x = t.getAsJsonObject();
                    if (r.db.bank(s(x, "bankId")) == null) return Req.fail("网点不存在: " + s(x, "bankId"));
                    if (Store.n(x, "targetNum") < 0) return Req.fail("指标不能小于0");
                    r.db.setTarget("bankTargets", "bankId", s(x, "bankId"), pid, Store.n(x, "targetNum"));
                }
            }
            return Req.ok("保存成功");
        });
        s.route("GET", "api/app/task/activity", r -> {
            List<String> up = r.db.upward(r.bankParam("bankId"));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject a : r.db.where("activities", a -> up.contains(s(a, "bankId")))) out.add(a.deepCopy());
            return Req.list(out);
        });

        // progress: each member's completed amount against their target, per task product
        s.route("GET", "api/app/task/complete", r -> {
            LocalDate from = r.date("beginTime"), to = r.date("endTime");
            String userId = r.userParam("userId");
            String bankId = r.bankParam("bankId");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject t : tasks(r.db, bankId, r.qs("bankProductIds"))) {
                String pid = s(t, "bankProductId");
                JsonObject o = new JsonObject();
                o.addProperty("bankProductId", pid);
                o.addProperty("taskName", s(t, "taskName"));
                o.addProperty("isMeCollect", flag(r.db.collected(userId, pid)));
                o.addProperty("isSuperCollect", flag(r.db.superCollected(userId, pid)));
                JsonArray list = new JsonArray();
                for (JsonObject u : r.db.members(bankId)) {
                    String uid = s(u, "userId");
                    JsonObject x = new JsonObject();
                    x.addProperty("userId", uid);
                    x.addProperty("nickName", s(u, "nickName"));
                    x.addProperty("bankPost", s(u, "bankPost"));
                    x.addProperty("completed", Store.fmt(r.db.byUser(uid, pid, from, to)));
                    x.addProperty("targetNum", Store.fmt(r.db.userTarget(uid, pid)));
                    list.add(x);
                }
                o.add("taskCompleteList", list);
                out.add(o);
            }
            return r.page(out);
        });
    }
}
