// Stand-in for the app's backend server, message and "small control" endpoints of ApiService:
// the message centre and notices (read when listed), work logs with their recipients and the
// questions they carry, the daily quiz and its answers, broadcast reminders and the home unread
// counts.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.backend.Store.s;

final class MessageApi {
    private MessageApi() {
    }

    static boolean readBy(JsonObject m, String userId) {
        if (!m.has("readBy")) return false;
        for (JsonElement e : m.getAsJsonArray("readBy")) if (e.getAsString().equals(userId)) return true;
        return false;
    }

    static List<JsonObject> messages(Store db, String userId, String category) {
        JsonObject u = db.user(userId);
        String bankId = s(u, "bankId");
        List<JsonObject> out = db.where("messages", m -> (category == null || category.equals(s(m, "category")))
                && (s(m, "userId").equals(userId)
                || s(m, "userId").isEmpty() && (s(m, "bankId").isEmpty() || db.subtreeIds(s(m, "bankId")).contains(bankId))));
        out.sort(Comparator.comparing((JsonObject m) -> s(m, "sendTime")).reversed());
        return out;
    }

    static JsonObject recipient(JsonObject log, String userId) {
        if (!log.has("recipients")) return null;
        for (JsonElement e : log.getAsJsonArray("recipients"))
            if (s(e.getAsJsonObject(), "userId").equals(userId)) return e.getAsJsonObject();
        return null;
    }

    /** Work logs sent to the user that raise a question (a non-blank remark), newest first. */
    static List<JsonObject> questions(Store db, String userId) {
        List<JsonObject> out = db.where("workLogs", l -> recipient(l, userId) != null && !s(l, "remark").isBlank());
        out.sort(Comparator.comparing((JsonObject l) -> s(l, "createTime")).reversed());
        return out;
    }

    static int unread(Store db, String userId, String category) {
        int n = 0;
        if ("4".equals(category)) {
            for (JsonObject l : questions(db, userId)) if (!"1".equals(s(recipient(l, userId), "isRead"))) n++;
        } else {
            for (JsonObject m : messages(db, userId, category)) if (!readBy(m, userId)) n++;
        }
        return n;
    }

    static int unreadTotal(Store db, String userId) {
        int n = 0;
        for (String c : new String[]{"1", "2", "3", "4"}) n += unread(db, userId, c);
        return n;
    }

    static List<JsonObject> reminders(Store db, String userId) {
        String bankId = s(db.user(userId), "bankId");
        List<JsonObject> out = db.where("controls", c -> s(c, "userId").equals(userId)
                || s(c, "userId").isEmpty() && db.subtreeIds(s(c, "bankId")).contains(bankId));
        out.sort(Comparator.comparing((JsonObject c) -> s(c, "createTime")).reversed());
        return out;
    }

    static String seconds(String time) {
        try {
            return String.valueOf(LocalDateTime.parse(time, Store.TIME).atZone(ZoneId.systemDefault()).toEpochSecond());
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** Today's quiz question for the bank (the bank's questions take turns by day). */
    static JsonObject topic(Store db, String bankId) {
        List<String> up = db.upward(bankId);
        List<JsonObject> list = db.where("topics", t -> up.contains(s(t, "bankId")));
        if (list.isEmpty()) return null;
        return list.get((int) (LocalDate.now().toEpochDay() % list.size()));
    }

    static JsonObject answer(Store db, String userId, String topicId) {
        for (JsonObject a : db.all("topicAnswers"))
            if (s(a, "userId").equals(userId) && s(a, "topicId").equals(topicId) && LocalDate.now().equals(Store.day(s(a, "createTime")))) return a;
        return null;
    }

    static void register(BackendStandIn s) {
        s.route("GET", "api/app/smallControl/mesageList", r -> {
            String userId = r.userParam("userId");
            List<JsonElement> out = new ArrayList<>();
            for (String c : new String[]{"1", "2", "3", "4"}) {
                JsonObject o = new JsonObject();
                o.addProperty("category", c);
                o.addProperty("noReadNum", unread(r.db, userId, c));
                if ("4".equals(c)) {
                    List<JsonObject> q = questions(r.db, userId);
                    o.addProperty("msgTitle", q.isEmpty() ? "" : r.db.nick(s(q.get(0), "bankUserId")) + "：" + s(q.get(0), "remark"));
                    o.addProperty("sendTime", q.isEmpty() ? "" : s(q.get(0), "createTime"));
                } else {
                    List<JsonObject> m = messages(r.db, userId, c);
                    o.addProperty("msgTitle", m.isEmpty() ? "" : s(m.get(0), "msgTitle"));
                    o.addProperty("sendTime", m.isEmpty() ? "" : s(m.get(0), "sendTime"));
                }
                out.add(o);
            }
            return Req.list(out);
        });
        s.route("GET", "api/app/smallControl/messageListInfo", r -> {
            String userId = r.userParam("userId");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject m : messages(r.db, userId, r.q("category"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"msgId", "msgTitle", "content", "sendTime", "category"}) o.addProperty(k, s(m, k));
                out.add(o);
            }
            JsonObject env = r.page(out);
            // the notices shown are read now: the app has no separate read call
            for (JsonElement e : env.getAsJsonArray("data")) {
                JsonObject m = r.db.find("messages", "msgId", s(e.getAsJsonObject(), "msgId"));
                if (m != null && !readBy(m, userId)) {
                    if (!m.has("readBy")) m.add("readBy", new JsonArray());
                    m.getAsJsonArray("readBy").add(userId);
                }
            }
            return env;
        });

        s.route("GET", "api/app/day/report/selectByRecipients", r -> {
            List<String> tree = r.db.subtreeIds(r.db.root(r.bankParam("bankId")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject l : questions(r.db, r.meId())) {
                if (!tree.contains(s(l, "bankId"))) continue;
                JsonObject author = r.db.user(s(l, "bankUserId"));
                JsonObject o = new JsonObject();
                o.addProperty("reportId", s(l, "reportId"));
                o.addProperty("remark", s(l, "remark"));
                o.addProperty("bankUserId", s(l, "bankUserId"));
                o.addProperty("nickName", s(author, "nickName"));
                o.addProperty("avatar", s(author, "avatar"));
                o.addProperty("isRead", "1".equals(s(recipient(l, r.meId()), "isRead")) ? "1" : "0");
                o.addProperty("createTime", s(l, "createTime"));
                out.add(o);
            }
            return Req.list(out);
        });
        s.route("PUT", "api/app/day/report/recipients/read/{reportId}/{bankId}", r -> {
            JsonObject l = r.db.find("workLogs", "reportId", r.v("reportId"));
            if (l == null) return Req.fail("日志不存在");
            JsonObject rec = recipient(l, r.meId());
            if (rec == null) return Req.fail("您不是该日志的接收人");
            rec.addProperty("isRead", "1");
            return Req.ok("已读");
        });
        s.route("POST", "api/app/day/report", r -> {
            JsonObject author = r.db.user(r.b("bankUserId"));
            if (author == null) author = r.me;
            if (r.b("accomplishWork").isBlank() && r.b("planWork").isBlank()) return Req.fail("请填写日志内容");
            JsonObject l = new JsonObject();
            l.addProperty("reportId", r.db.nextId("l"));
            l.addProperty("bankId", r.bankParam("bankId"));
            l.addProperty("bankUserId", s(author, "userId"));
            l.addProperty("accomplishWork", r.b("accomplishWork"));
            l.addProperty("planWork", r.b("planWork"));
            l.addProperty("remark", r.b("remark"));
            l.addProperty("createTime", Store.now());
            JsonArray recipients = new JsonArray();
            for (String id : r.bl("userIds")) {
                JsonObject u = r.db.user(id);
                if (u == null) return Req.fail("接收人不存在: " + id);
                JsonObject x = new JsonObject();
                x.addProperty("userId", s(u, "userId"));
                x.addProperty("isRead", "0");
                recipients.add(x);
            }
            l.add("recipients", recipients);
            r.db.arr("workLogs").add(l);
            return Req.ok("提交成功");
        });
        s.route("GET", "api/app/day/report/list", r -> {
            List<String> tree = r.db.subtreeIds(r.bankParam("bankId"));
            List<JsonObject> logs = r.db.where("workLogs", l -> tree.contains(s(l, "bankId")));
            logs.sort(Comparator.comparing((JsonObject l) -> s(l, "createTime")).reversed());
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject l : logs) {
                JsonObject author = r.db.user(s(l, "bankUserId"));
                JsonObject o = new JsonObject();
                for (String k : new String[]{"reportId", "bankId", "bankUserId", "createTime", "accomplishWork", "planWork", "remark"})
                    o.addProperty(k, s(l, k));
                o.addProperty("nickName", s(author, "nickName"));
                o.addProperty("avatar", s(author, "avatar"));
                out.add(o);
            }
            return r.page(out);
        });
        s.route("GET", "api/app/day/report/{reportId}", r -> {
            JsonObject l = r.db.find("workLogs", "reportId", r.v("reportId"));
            if (l == null) return Req.fail("日志不存在");
            JsonObject author = r.db.user(s(l, "bankUserId"));
            JsonObject rec = recipient(l, r.meId());
            if (rec != null) rec.addProperty("isRead", "1");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"reportId", "bankId", "bankUserId", "createTime", "accomplishWork", "planWork", "remark"})
                o.addProperty(k, s(l, k));
            o.addProperty("nickName", s(author, "nickName"));
            o.addProperty("avatar", s(author, "avatar"));
            JsonArray names = new JsonArray();
            if (l.has("recipients"))
                for (JsonElement e : l.getAsJsonArray("recipients")) names.add(r.db.nick(s(e.getAsJsonObject(), "userId")));
            o.add("recipients", names);
            return Req.data(o);
        });

        s.route("POST", "api/app/smallControl/everdayTopic", r -> {
            JsonObject t = topic(r.db, r.bankParam("bankId"));
            if (t == null) return Req.data((JsonElement) null);
            JsonObject o = t.deepCopy();
            o.remove("bankId");
            JsonArray log = new JsonArray();
            JsonObject a = answer(r.db, r.userParam("userId"), s(t, "topicId"));
            if (a != null) for (JsonElement id : a.getAsJsonArray("topicOptionIds")) {
                JsonObject x = new JsonObject();
                x.addProperty("topicOptionId", id.getAsString());
                x.addProperty("isTrue", "1".equals(optionTrue(t, id.getAsString())) ? "1" : "2");
                log.add(x);
            }
            if (o.has("optionList")) for (JsonElement e : o.getAsJsonArray("optionList")) {
                boolean chosen = false;
                for (JsonElement x : log) chosen |= s(x.getAsJsonObject(), "topicOptionId").equals(s(e.getAsJsonObject(), "topicOptionId"));
                e.getAsJsonObject().addProperty("answer", chosen ? "1" : "2");
            }
            o.add("logList", log);
            return Req.data(o);
        });
        s.route("POST", "api/app/smallControl/everdayTopicSubmit", r -> {
            JsonObject t = r.db.find("topics", "topicId", r.b("topicId"));
            if (t == null) t = topic(r.db, r.bankParam("bankId"));
            if (t == null) return Req.fail("题目不存在");
            List<String> ids = r.bl("topicOptionIds");
            if (ids.isEmpty()) ids = r.bl("topicOptionId");
            if (ids.isEmpty()) return Req.fail("请选择答案");
            for (String id : ids) if (optionTrue(t, id) == null) return Req.fail("选项不存在: " + id);
            String userId = r.userParam("userId");
            if (answer(r.db, userId, s(t, "topicId")) != null) return Req.fail("今日已答题");
            JsonObject a = new JsonObject();
            a.addProperty("userId", userId);
            a.addProperty("topicId", s(t, "topicId"));
            JsonArray chosen = new JsonArray();
            ids.forEach(id -> chosen.add(new JsonPrimitive(id)));
            a.add("topicOptionIds", chosen);
            a.addProperty("createTime", Store.now());
            boolean right = true;
            for (JsonElement e : t.getAsJsonArray("optionList")) {
                JsonObject op = e.getAsJsonObject();
                right &= "1".equals(s(op, "isTrue")) == ids.contains(s(op, "topicOptionId"));
            }
            a.addProperty("isTrue", right ? "1" : "2");
            r.db.arr("topicAnswers").add(a);
            return Req.ok(right ? "回答正确" : "回答错误");
        });

        s.route("GET", "api/app/control/list", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : reminders(r.db, r.userParam("userId"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"controlId", "type", "title", "content", "createTime", "deadline"}) o.addProperty(k, s(c, k));
                o.addProperty("createTimeStamp", seconds(s(c, "createTime")));
                o.addProperty("deadlineTimeStamp", seconds(s(c, "deadline")));
                out.add(o);
            }
            return r.page(out);
        });
        s.route("GET", "api/app/smallControl/controlExamineNoRead", r -> {
            String userId = r.userParam("userId");
            String bankId = r.bankParam("bankId");
            JsonObject o = new JsonObject();
            o.addProperty("messageNum", unread(r.db, userId, "1") + unread(r.db, userId, "2") + unread(r.db, userId, "3"));
            o.addProperty("questionNum", unread(r.db, userId, "4"));
            int logs = 0;
            for (JsonObject l : r.db.all("workLogs")) {
                JsonObject rec = recipient(l, userId);
                if (rec != null && !"1".equals(s(rec, "isRead"))) logs++;
            }
            o.addProperty("logNum", logs);
            List<String> tree = r.db.subtreeIds(bankId);
            o.addProperty("applyNum", r.db.where("applications", a -> "0".equals(s(a, "status")) && tree.contains(s(a, "bankId"))).size());
            String now = Store.now();
            int open = 0;
            for (JsonObject c : reminders(r.db, userId)) if (s(c, "deadline").compareTo(now) >= 0) open++;
            o.addProperty("remindNum", open);
            JsonObject t = topic(r.db, bankId);
            o.addProperty("topicNum", t != null && answer(r.db, userId, s(t, "topicId")) == null ? 1 : 0);
            return Req.data(o);
        });
    }

    /** An option's isTrue flag, or null when the topic has no such option. */
    static String optionTrue(JsonObject topic, String optionId) {
        for (JsonElement e : topic.getAsJsonArray("optionList"))
            if (s(e.getAsJsonObject(), "topicOptionId").equals(optionId)) return s(e.getAsJsonObject(), "isTrue");
        return null;
    }
}
