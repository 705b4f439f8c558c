// Stand-in for the app's backend server, account and people endpoints of ApiService: SMS codes,
// password and code login, the profile, password and mobile changes, file upload, the bank and
// member pickers, user look-ups, join applications, user reports and the home banners.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static standin.backend.Store.s;

final class UserApi {
    private static final long CODE_MINUTES = 5;

    private UserApi() {
    }

    static JsonObject userInfo(Store db, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", s(u, "userId"));
        o.addProperty("userName", s(u, "phone"));
        o.addProperty("nickName", s(u, "nickName"));
        o.addProperty("jobNumber", s(u, "jobNumber"));
        o.addProperty("sex", s(u, "sex"));
        o.addProperty("bankId", s(u, "bankId"));
        o.addProperty("bankName", db.bankName(s(u, "bankId")));
        o.addProperty("avatar", s(u, "avatar"));
        o.addProperty("email", s(u, "email"));
        o.addProperty("deptId", s(u, "deptId"));
        o.addProperty("phonenumber", s(u, "phone"));
        o.addProperty("bankPost", s(u, "bankPost"));
        o.addProperty("isTeacher", Store.teacher(u) ? "1" : "0");
        o.addProperty("msgNoReadNum", String.valueOf(MessageApi.unreadTotal(db, s(u, "userId"))));
        o.add("roles", u.has("roles") ? u.get("roles").deepCopy() : new JsonArray());
        return o;
    }

    static JsonObject member(Store db, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", s(u, "userId"));
        o.addProperty("nickName", s(u, "nickName"));
        o.addProperty("avatar", s(u, "avatar"));
        o.addProperty("bankPost", s(u, "bankPost"));
        o.addProperty("bankId", s(u, "bankId"));
        o.addProperty("bankName", db.bankName(s(u, "bankId")));
        o.addProperty("phonenumber", s(u, "phone"));
        return o;
    }

    static JsonObject bank(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("bankId", s(b, "bankId"));
        o.addProperty("bankName", s(b, "bankName"));
        o.addProperty("parentId", s(b, "parentId"));
        return o;
    }

    static List<JsonElement> banks(List<JsonObject> banks) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject b : banks) out.add(bank(b));
        return out;
    }

    static List<JsonElement> members(Store db, List<JsonObject> users) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject u : users) out.add(member(db, u));
        return out;
    }

    static boolean phoneOk(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static boolean takeCode(BackendStandIn server, String phone, String code) {
        BackendStandIn.Sms sms = server.codes.get(phone);
        if (sms == null || code.isBlank() || !sms.code.equals(code.trim())) return false;
        if (java.time.LocalDateTime.parse(sms.time, Store.TIME).plusMinutes(CODE_MINUTES).isBefore(java.time.LocalDateTime.now())) return false;
        server.codes.remove(phone);
        return true;
    }

    private static JsonObject signedIn(Req r, JsonObject u) {
        Store db = r.db;
        JsonObject data = new JsonObject();
        data.addProperty("userId", s(u, "userId"));
        data.addProperty("nickName", s(u, "nickName"));
        data.addProperty("avatar", s(u, "avatar"));
        data.addProperty("bankId", s(u, "bankId"));
        data.addProperty("bankName", db.bankName(s(u, "bankId")));
        data.addProperty("isTeacher", Store.teacher(u) ? "1" : "0");
        data.add("roles", u.has("roles") ? u.get("roles").deepCopy() : new JsonArray());
        JsonObject env = Req.data(data);
        env.addProperty("msg", "登录成功");
        env.addProperty("token", r.server.issueToken(s(u, "userId")));
        String imId = (Store.teacher(u) ? "P" : "") + s(u, "userId");
        env.addProperty("sig", "usersig-" + imId);
        String top = db.root(s(u, "bankId"));
        env.addProperty("parentId", top);
        env.addProperty("parentBankName", db.bankName(top));
        r.server.log("LOGIN " + s(u, "nickName") + " (" + s(u, "userId") + ")");
        return env;
    }

    static void register(BackendStandIn s) {
        s.open("GET", "api/app/user/sendCode/{phone}", r -> {
            String phone = r.v("phone").trim();
            if (!phoneOk(phone)) return Req.fail("手机号格式不正确");
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
            r.server.sendSms(phone, code);
            return Req.ok("验证码已发送");
        });
        s.open("POST", "api/app/user/login", r -> {
            JsonObject u = r.db.userByPhone(r.b("userName").trim());
            String pwd = r.b("password");
            if (u == null || pwd.isEmpty() || !pwd.equals(s(u, "password"))) return Req.fail("账号或密码错误");
            return signedIn(r, u);
        });
        s.open("POST", "api/app/user/smsLogin", r -> {
            String phone = r.b("userName").trim();
            JsonObject u = r.db.userByPhone(phone);
            if (u == null) return Req.fail("该手机号未注册");
            if (!takeCode(r.server, phone, r.b("code"))) return Req.fail("验证码错误或已失效");
            return signedIn(r, u);
        });
        s.route("GET", "api/app/user/findMe", r -> Req.data(userInfo(r.db, r.me)));
        s.route("PUT", "api/app/user/updateUserProfile", r -> {
            boolean changed = false;
            for (String k : new String[]{"avatar", "sex", "nickName", "email"}) {
                if (!r.b(k).isBlank()) {
                    r.me.addProperty(k, r.b(k));
                    changed = true;
                }
            }
            return changed ? Req.ok("修改成功") : Req.fail("没有要修改的内容");
        });
        s.route("PUT", "api/app/user/updatePassword", r -> {
            String phone = r.b("phone").trim();
            if (!phone.equals(s(r.me, "phone"))) return Req.fail("手机号与当前账号不符");
            if (r.b("password").isBlank()) return Req.fail("请输入新密码");
            if (!takeCode(r.server, phone, r.b("code"))) return Req.fail("验证码错误或已失效");
            r.me.addProperty("password", r.b("password"));
            return Req.ok("密码修改成功");
        });
        s.route("PUT", "api/app/user/updateUserName", r -> {
            String oldPhone = r.b("oldPhone").trim(), newPhone = r.b("newPhone").trim();
            if (!oldPhone.equals(s(r.me, "phone"))) return Req.fail("原手机号与当前账号不符");
            if (!phoneOk(newPhone)) return Req.fail("手机号格式不正确");
            JsonObject other = r.db.userByPhone(newPhone);
            if (other != null && other != r.me) return Req.fail("该手机号已被使用");
            if (!takeCode(r.server, newPhone, r.b("code"))) return Req.fail("验证码错误或已失效");
            r.me.addProperty("phone", newPhone);
            return Req.ok("手机号修改成功");
        });
        s.route("POST", "api/common/uploads", r -> {
            List<Map.Entry<String, byte[]>> parts = BackendStandIn.fileParts(r.contentType, r.raw);
            if (parts.isEmpty()) return Req.fail("未收到文件");
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> p : parts) {
                String ext = p.getKey().contains(".") ? p.getKey().substring(p.getKey().lastIndexOf('.')) : "";
                String name = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ext.replaceAll("[^.A-Za-z0-9]", "");
                r.server.files.put(name, p.getValue());
                urls.add(r.server.fileUrl(name));
                JsonObject rec = new JsonObject();
                rec.addProperty("name", name);
                rec.addProperty("originalName", p.getKey());
                rec.addProperty("size", p.getValue().length);
                rec.addProperty("userId", r.meId());
                rec.addProperty("url", r.server.fileUrl(name));
                rec.addProperty("createTime", Store.now());
                r.db.arr("uploads").add(rec);
            }
            JsonObject env = Req.data(String.join(",", urls));
            env.addProperty("msg", "上传成功");
            return env;
        });

        // banks
        s.route("GET", "api/app/user/switchingBankList/{userId}", r -> {
            JsonObject u = r.db.user(r.v("userId"));
            if (u == null) return Req.fail("用户不存在");
            List<JsonObject> list = new ArrayList<>();
            if (Store.teacher(u) && u.has("teachBankIds")) {
                for (JsonElement id : u.getAsJsonArray("teachBankIds")) {
                    JsonObject b = r.db.bank(id.getAsString());
                    if (b != null) list.add(b);
                }
            } else if (r.db.bank(s(u, "bankId")) != null) {
                list.add(r.db.bank(s(u, "bankId")));
            }
            return Req.list(banks(list));
        });
        s.route("GET", "api/app/user/bank/{bankId}", r -> Req.list(banks(r.db.outlets(r.v("bankId")))));
        s.route("GET", "api/app/user/networkStatisticsBankList/{bankId}", r -> Req.list(banks(r.db.subtree(r.v("bankId")))));
        s.route("GET", "api/app/user/networkBankList/{bankId}", r -> Req.list(banks(r.db.outlets(r.v("bankId")))));
        s.route("GET", "api/app/user/productBankList/{bankId}", r -> Req.list(banks(r.db.outlets(r.v("bankId")))));

        // members
        for (String p : new String[]{"battlefieldReportBankUsers", "performanceBankUsers", "userBrokenLineBankUsers"})
            s.route("GET", "api/app/user/" + p + "/{bankId}", r -> Req.list(members(r.db, r.db.members(r.v("bankId")))));
        s.route("GET", "api/app/user/selectPrincipal/{bankId}", r -> {
            List<String> tree = r.db.subtreeIds(r.db.root(r.v("bankId")));
            return Req.list(members(r.db, r.db.where("users",
                    u -> !Store.teacher(u) && !"4".equals(Store.roleId(u)) && tree.contains(s(u, "bankId")))));
        });
        s.route("GET", "api/app/user/selectUserById/{userId}", r -> {
            JsonObject u = r.db.user(r.v("userId"));
            return u == null ? Req.fail("用户不存在") : Req.data(userInfo(r.db, u));
        });
        s.route("GET", "api/app/user/selectUserByIds/{userIds}", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (String id : r.v("userIds").split(",")) {
                JsonObject u = r.db.user(id.trim());
                if (u != null) out.add(userInfo(r.db, u));
            }
            return Req.list(out);
        });

        // reports about a user
        s.route("POST", "api/app/user/report", r -> {
            if (r.b("content").isBlank()) return Req.fail("请填写举报内容");
            JsonObject rec = new JsonObject();
            rec.addProperty("reportId", r.db.nextId("ur"));
            rec.addProperty("userId", r.meId());
            rec.addProperty("type", r.b("type"));
            rec.addProperty("content", r.b("content"));
            rec.addProperty("createTime", Store.now());
            r.db.arr("userReports").add(rec);
            return Req.ok("举报已提交");
        });

        // join applications
        s.route("GET", "api/app/user/apply/list", r -> {
            List<String> tree = r.db.subtreeIds(r.bankParam("bankId"));
            String status = r.p("status");
            List<JsonObject> list = r.db.where("applications",
                    a -> tree.contains(s(a, "bankId")) && (status.isEmpty() || status.equals(s(a, "status"))));
            list.sort(Comparator.comparing((JsonObject a) -> s(a, "applyTime")).reversed());
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject a : list) {
                JsonObject o = a.deepCopy();
                o.addProperty("bankName", r.db.bankName(s(a, "bankId")));
                out.add(o);
            }
            return r.page(out);
        });
        s.route("PUT", "api/app/user/apply/passApply/{userApplyId}", r -> {
            JsonObject a = r.db.find("applications", "userApplyId", r.v("userApplyId"));
            if (a == null) return Req.fail("申请不存在");
            if (!"0".equals(s(a, "status"))) return Req.fail("该申请已处理");
            a.addProperty("status", "2");
            a.addProperty("handleTime", Store.now());
            if (r.db.userByPhone(s(a, "phonenumber")) == null) {
                long max = 0;
                for (JsonObject u : r.db.all("users")) max = Math.max(max, (long) Store.num(s(u, "userId")));
                JsonObject u = new JsonObject();
                u.addProperty("userId", String.valueOf(max + 1));
                u.addProperty("nickName", s(a, "nickName"));
                u.addProperty("avatar", "");
                u.addProperty("bankId", s(a, "bankId"));
                u.addProperty("isTeacher", "0");
                u.addProperty("phone", s(a, "phonenumber"));
                u.addProperty("password", "");
                u.addProperty("bankPost", s(a, "bankPost"));
                JsonArray roles = new JsonArray();
                JsonObject role = new JsonObject();
                role.addProperty("roleId", "4");
                role.addProperty("roleName", "员工");
                roles.add(role);
                u.add("roles", roles);
                r.db.arr("users").add(u);
            }
            return Req.ok("已通过");
        });
        s.route("PUT", "api/app/user/apply/refuseApply/{userApplyId}", r -> {
            JsonObject a = r.db.find("applications", "userApplyId", r.v("userApplyId"));
            if (a == null) return Req.fail("申请不存在");
            if (!"0".equals(s(a, "status"))) return Req.fail("该申请已处理");
            a.addProperty("status", "1");
            a.addProperty("refusalCause", r.p("refusalCause"));
            a.addProperty("handleTime", Store.now());
            return Req.ok("已拒绝");
        });

        // home banners: today's latest names per kind, for the bank's whole tree
        s.route("GET", "api/app/bank/banner/homeBanner/{bankId}", r -> {
            List<String> tree = r.db.subtreeIds(r.db.root(r.v("bankId")));
            String[] names = {"", "", "", ""};
            String[] times = {"", "", "", ""};
            for (JsonObject b : r.db.all("banners")) {
                int type = (int) Store.n(b, "bannerType");
                if (type < 1 || type > 3 || !tree.contains(s(b, "bankId")) || !LocalDate.now().equals(Store.day(s(b, "createTime")))) continue;
                if (s(b, "createTime").compareTo(times[type]) >= 0) {
                    times[type] = s(b, "createTime");
                    names[type] = s(b, "nickName");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("marketFirst", names[1]);
            o.addProperty("firstOrder", names[2]);
            o.addProperty("marketLast", names[3]);
            return Req.data(o);
        });
        s.route("POST", "api/app/bank/banner", r -> {
            int type = (int) Store.num(r.b("bannerType"));
            if (type < 1 || type > 3) return Req.fail("轮播类型不正确");
            JsonObject b = new JsonObject();
            b.addProperty("bankId", r.bankParam("bankId"));
            b.addProperty("bannerType", String.valueOf(type));
            b.addProperty("nickName", r.b("nickName"));
            b.addProperty("userId", r.meId());
            b.addProperty("createTime", Store.now());
            r.db.arr("banners").add(b);
            return Req.ok("保存成功");
        });
    }
}
