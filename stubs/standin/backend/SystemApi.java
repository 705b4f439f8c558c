// Stand-in for the app's backend server, settings and group endpoints of ApiService: version
// info, team info and its edits, feedback, agreements, service contacts, the invite links, the
// group avatars (served as small generated images) and the chat groups registered, renamed and
// deleted (a deleted group is dismissed in the in-process IM service too, as the IM server's side).
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.IMCloud;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static standin.backend.Store.s;

final class SystemApi {
    private static int nextAvatar;

    private SystemApi() {
    }

    static boolean isGroupAvatar(Store db, String name) {
        for (JsonElement e : db.arr("groupAvatars")) if (e.getAsString().equals(name)) return true;
        return false;
    }

    /** A plain square image in a colour taken from the name. */
    static byte[] avatarPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JsonObject team(Store db, JsonObject t, String groupId) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", groupId);
        o.addProperty("userId", s(t, "userId"));
        o.addProperty("userName", db.nick(s(t, "userId")));
        o.addProperty("teamName", s(t, "teamName"));
        o.addProperty("teamSlogan", s(t, "teamSlogan"));
        o.addProperty("teamPurpose", s(t, "teamPurpose"));
        return o;
    }

    static void register(BackendStandIn s) {
        s.open("GET", "api/app/systemSet/versionInfo", r -> {
            String type = r.q("type");
            JsonObject latest = null;
            for (JsonObject v : r.db.all("versions")) if (type.isEmpty() || type.equals(s(v, "type"))) latest = v;
            if (latest == null) return Req.data((JsonElement) null);
            JsonObject o = latest.deepCopy();
            o.remove("type");
            return Req.data(o);
        });
        s.open("GET", "api/app/systemSet/agreementInfo", r -> {
            JsonObject a = r.db.find("agreements", "portType", r.q("portType"));
            return a == null ? Req.fail("协议不存在") : Req.data(a.deepCopy());
        });
        s.route("GET", "api/app/systemSet/customerList", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : r.db.all("services")) out.add(c.deepCopy());
            return Req.list(out);
        });
        s.route("GET", "api/app/systemSet/getHFiveAdd", r -> {
            JsonObject u = r.db.find("shareUrls", "type", r.q("type").isEmpty() ? "0" : r.q("type"));
            if (u == null) return Req.fail("未配置分享地址");
            JsonObject o = new JsonObject();
            o.addProperty("userSettle", s(u, "userSettle"));
            o.addProperty("projectSettle", s(u, "projectSettle"));
            return Req.data(o);
        });
        s.route("GET", "api/app/systemSet/getGroupAvatar", r -> {
            var names = r.db.arr("groupAvatars");
            if (names.size() == 0) return Req.fail("未配置群头像");
            String name = names.get(nextAvatar++ % names.size()).getAsString();
            return Req.data(r.server.fileUrl(name));
        });
        s.route("GET", "api/app/systemSet/teamInfo", r -> {
            String groupId = r.bankParam("groupId");
            JsonObject t = r.db.find("teams", "groupId", groupId);
            if (t == null && r.db.bank(groupId) == null) return Req.fail("团队不存在");
            return Req.data(team(r.db, t, groupId));
        });
        s.route("POST", "api/app/systemSet/teamUpdate", r -> {
            String groupId = r.bankParam("groupId");
            if (r.db.bank(groupId) == null) return Req.fail("团队不存在");
            JsonObject t = r.db.find("teams", "groupId", groupId);
            if (t == null) {
                t = new JsonObject();
                t.addProperty("groupId", groupId);
                r.db.arr("teams").add(t);
            }
            boolean changed = false;
            for (String k : new String[]{"teamName", "teamSlogan", "teamPurpose"}) {
                if (r.body().has(k)) {
                    t.addProperty(k, r.b(k));
                    changed = true;
                }
            }
            if (!r.b("userId").isBlank()) {
                JsonObject u = r.db.user(r.b("userId"));
                if (u == null) return Req.fail("人员不存在");
                t.addProperty("userId", s(u, "userId"));
                changed = true;
            }
            return changed ? Req.ok("修改成功") : Req.fail("没有要修改的内容");
        });
        s.route("POST", "api/app/systemSet/feedbackAdd", r -> {
            if (r.b("content").isBlank()) return Req.fail("请填写反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("feedbackId", r.db.nextId("f"));
            f.addProperty("userId", r.b("userId").isEmpty() ? r.meId() : r.b("userId"));
            f.addProperty("contactInfo", r.b("contactInfo"));
            f.addProperty("content", r.b("content"));
            f.addProperty("img", r.b("img"));
            f.addProperty("createTime", Store.now());
            r.db.arr("feedbacks").add(f);
            return Req.ok("感谢您的反馈");
        });

        s.route("POST", "api/app/group", r -> {
            String groupId = r.b("groupId");
            if (groupId.isBlank()) return Req.fail("群组ID不能为空");
            if (r.db.find("groups", "groupId", groupId) != null) return Req.fail("群组已存在");
            JsonObject g = new JsonObject();
            g.addProperty("groupId", groupId);
            g.addProperty("groupName", r.b("groupName"));
            g.addProperty("bankId", r.bankParam("bankId"));
            g.addProperty("userId", r.userParam("userId"));
            g.addProperty("createTime", Store.now());
            r.db.arr("groups").add(g);
            return Req.ok("创建成功");
        });
        s.route("PUT", "api/app/group", r -> {
            JsonObject g = r.db.find("groups", "groupId", r.b("groupId"));
            if (g == null) return Req.fail("群组不存在");
            boolean changed = false;
            if (!r.b("groupName").isBlank()) {
                g.addProperty("groupName", r.b("groupName"));
                changed = true;
            }
            if (!r.b("userId").isBlank()) {
                g.addProperty("userId", r.b("userId"));
                changed = true;
            }
            return changed ? Req.ok("修改成功") : Req.fail("没有要修改的内容");
        });
        s.route("DELETE", "api/app/group/{groupId}", r -> {
            var groups = r.db.arr("groups");
            for (int i = 0; i < groups.size(); i++) {
                if (s(groups.get(i).getAsJsonObject(), "groupId").equals(r.v("groupId"))) {
                    groups.remove(i);
                    IMCloud.dismissGroup(r.v("groupId"));
                    return Req.ok("群组已解散");
                }
            }
            return Req.fail("群组不存在");
        });
    }
}
