// Part of the stand-in for the IM SDK (com.tencent.imsdk.v2) and its cloud: the one IM service of
// the app's process behind V2TIMManager and its managers. It holds the users and their profiles and
// friends, the groups and their members, every message (stored once) and each user's conversations,
// and the session of the user logged in. It starts from the people and bank groups of the backend
// stand-in's data file (class path resource /backend/data.json), or empty without it. Callbacks and
// listeners are called on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the IM SDK, which keeps history in a local database and on the IM cloud, all state here
 * lives in this object's memory, so it is lost when the process ends or when reset() replaces the
 * instance.
 */
final class IMService {
    static final int STATUS_LOGINED = 1;
    static final int STATUS_LOGOUT = 3;

    static final int ERR_IO = 6005;
    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_USER_SIG_EXPIRED = 6206;
    static final int ERR_REVOKE_TIME_LIMIT = 6223;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_GROUP_ID_IN_USE = 10025;
    static final int ERR_NO_SUCH_USER = 20003;

    static final int FRIEND_TYPE_SINGLE = 1;
    static final int FRIEND_TYPE_BOTH = 2;
    static final int ROLE_MEMBER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
    static final int ROLE_OWNER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
    /** Members in one page of getGroupMemberList. */
    static final int MEMBER_PAGE = 100;
    /** A message can be revoked by its sender up to this many seconds after it was sent. */
    static final long REVOKE_LIMIT = 120;

    private static final String DATA = "/backend/data.json";
    private static IMService instance;

    private static final class User {
        final String id;
        String nickName;
        String faceUrl;
        final LinkedHashSet<String> friends = new LinkedHashSet<>();
        /** IDs of the messages this user deleted from their history. */
        final Set<String> deleted = new HashSet<>();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();

        User(String id, String nickName, String faceUrl) {
            this.id = id;
            this.nickName = nickName;
            this.faceUrl = faceUrl;
        }
    }

    private static final class Member {
        int role;
        final long joinTime = now();
    }

    private static final class Group {
        final String id;
        final String type;
        String name;
        String notification = "";
        String faceUrl = "";
        String owner = "";
        final Map<String, Member> members = new LinkedHashMap<>();

        Group(String id, String type, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }
    }

    private static final class Conversation {
        final String id;
        final int type;
        final String peer;
        V2TIMMessage last;
        int unread;

        Conversation(String id, int type, String peer) {
            this.id = id;
            this.type = type;
            this.peer = peer;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Messages of each chat ("c2c_" + the two users, or "group_" + groupID), oldest first. */
    private final Map<String, List<V2TIMMessage>> chats = new LinkedHashMap<>();
    private final Map<String, V2TIMMessage> messages = new LinkedHashMap<>();
    private long seq;
    private int groupSeq;

    private boolean initialized;
    private V2TIMSDKListener sdkListener;
    private V2TIMSDKListener sessionListener;
    private String loginUser;
    private int status = STATUS_LOGOUT;
    private final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    private V2TIMConversationListener conversationListener;

    static synchronized IMService get() {
        if (instance == null) {
            instance = new IMService();
        }
        return instance;
    }

    /** Drops all state and sessions and starts again from the data file. */
    static synchronized void reset() {
        instance = new IMService();
    }

    private IMService() {
        load();
    }

    // ---------------------------------------------------------------- data file

    private void load() {
        // The real service gets accounts and groups from its server; here they exist only as this
        // file lists them. A user whose isTeacher is "1" gets the ID "P" + userId, and a user
        // without a userId is skipped. Each bank becomes a Work group "G" + bankId, which holds
        // the users of that bank and of every bank below it along the parentId chain.
        InputStream in = IMService.class.getResourceAsStream(DATA);
        if (in == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            Map<String, List<String>> banks = new LinkedHashMap<>();
            Map<String, String> parents = new HashMap<>();
            for (JsonElement e : array(root, "banks")) {
                parents.put(string(e.getAsJsonObject(), "bankId"), string(e.getAsJsonObject(), "parentId"));
            }
            for (JsonElement e : array(root, "users")) {
                JsonObject u = e.getAsJsonObject();
                String userId = string(u, "userId");
                if (userId.isEmpty()) {
                    continue;
                }
                String id = "1".equals(string(u, "isTeacher")) ? "P" + userId : userId;
                users.put(id, new User(id, string(u, "nickName"), string(u, "avatar")));
                // a bank's group holds its own people and those of the outlets under it
                for (String bank = string(u, "bankId"); !bank.isEmpty(); bank = parents.getOrDefault(bank, "")) {
                    banks.computeIfAbsent(bank, k -> new ArrayList<>()).add(id);
                }
            }
            for (JsonElement e : array(root, "banks")) {
                JsonObject b = e.getAsJsonObject();
                String bankId = string(b, "bankId");
                Group group = new Group("G" + bankId, "Work", string(b, "bankName"));
                List<String> ids = banks.getOrDefault(bankId, Collections.emptyList());
                for (String id : ids) {
                    Member m = new Member();
                    // The first user of the bank in the file owns its group.
                    m.role = group.members.isEmpty() ? ROLE_OWNER : ROLE_MEMBER;
                    group.members.put(id, m);
                }
                group.owner = ids.isEmpty() ? "" : ids.get(0);
                groups.put(group.id, group);
            }
        } catch (Exception e) {
            throw new IllegalStateException("IM stand-in: bad " + DATA, e);
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------- callbacks

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void ok(V2TIMCallback cb) {
        if (cb != null) {
            post(cb::onSuccess);
        }
    }

    static <T> void ok(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) {
            post(() -> cb.onSuccess(value));
        }
    }

    static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    static void fail(V2TIMValueCallback<?> cb, int code, String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- session

    synchronized boolean init(Context context, V2TIMSDKListener listener) {
        if (context == null) {
            return false;
        }
        initialized = true;
        sdkListener = listener;
        return true;
    }

    synchronized void unInit() {
        loginUser = null;
        status = STATUS_LOGOUT;
        sessionListener = null;
        sdkListener = null;
        initialized = false;
    }

    synchronized void login(String userID, String userSig, V2TIMCallback cb) {
        if (!initialized) {
            fail(cb, ERR_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        // The IM cloud checks the userSig against the app's key, but here any non-empty string is
        // accepted. An empty or null one is answered as expired and also posts onUserSigExpired to
        // the SDK listener. Only IDs in the users map may log in.
        if (userSig == null || userSig.isEmpty()) {
            V2TIMSDKListener l = sdkListener;
            if (l != null) {
                post(l::onUserSigExpired);
            }
            fail(cb, ERR_USER_SIG_EXPIRED, "userSig expired");
            return;
        }
        if (userID == null || !users.containsKey(userID)) {
            fail(cb, ERR_NO_SUCH_USER, "no user " + userID);
            return;
        }
        if (status == STATUS_LOGINED && userID.equals(loginUser) && sessionListener != null) {
            post(sessionListener::onKickedOffline);
        }
        loginUser = userID;
        status = STATUS_LOGINED;
        sessionListener = sdkListener;
        ok(cb);
    }

    synchronized void logout(V2TIMCallback cb) {
        loginUser = null;
        status = STATUS_LOGOUT;
        sessionListener = null;
        ok(cb);
    }

    synchronized String loginUser() {
        return loginUser;
    }

    synchronized int loginStatus() {
        return status;
    }

    /** The logged-in user, or null after failing cb when no one is logged in. */
    private User me(V2TIMCallback cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        return users.get(loginUser);
    }

    private User me(V2TIMValueCallback<?> cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        return users.get(loginUser);
    }

    // ---------------------------------------------------------------- users and friends

    private static V2TIMUserFullInfo profile(User u) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = u.id;
        info.nickName = u.nickName;
        info.faceUrl = u.faceUrl;
        return info;
    }

    synchronized void getUsersInfo(List<String> ids, V2TIMValueCallback<List<V2TIMUserFullInfo>> cb) {
        if (me(cb) == null) {
            return;
        }
        if (ids == null || ids.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "no user ID");
            return;
        }
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String id : ids) {
            User u = users.get(id);
            if (u != null) {
                list.add(profile(u));
            }
        }
        if (list.isEmpty()) {
            fail(cb, ERR_NO_SUCH_USER, "no such user " + ids);
            return;
        }
        ok(cb, list);
    }

    synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        if (info == null) {
            fail(cb, ERR_INVALID_PARAMETERS, "no info");
            return;
        }
        if (info.nickName != null) {
            me.nickName = info.nickName;
        }
        if (info.faceUrl != null) {
            me.faceUrl = info.faceUrl;
        }
        ok(cb);
    }

    synchronized void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String id : me.friends) {
            list.add(new V2TIMFriendInfo(id, profile(users.get(id))));
        }
        ok(cb, list);
    }

    synchronized void getFriendsInfo(List<String> ids, V2TIMValueCallback<List<V2TIMFriendInfoResult>> cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        if (ids == null || ids.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "no user ID");
            return;
        }
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        for (String id : ids) {
            User u = users.get(id);
            if (u == null) {
                list.add(new V2TIMFriendInfoResult(ERR_NO_SUCH_USER, 0));
            } else {
                int relation = (me.friends.contains(id) ? 1 : 0) | (u.friends.contains(me.id) ? 2 : 0);
                list.add(new V2TIMFriendInfoResult(0, relation));
            }
        }
        ok(cb, list);
    }

    synchronized void addFriend(V2TIMFriendAddApplication application,
                                V2TIMValueCallback<V2TIMFriendOperationResult> cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        User u = application == null ? null : users.get(application.getUserID());
        if (u == null || u == me) {
            fail(cb, ERR_NO_SUCH_USER, "cannot add " + (application == null ? null : application.getUserID()));
            return;
        }
        // The real service applies the peer's add-friend setting and may leave the request
        // pending. Here the friend is added at once, and any add type other than
        // FRIEND_TYPE_SINGLE also puts the caller in the peer's list.
        me.friends.add(u.id);
        if (application.getAddType() != FRIEND_TYPE_SINGLE) {
            u.friends.add(me.id);
        }
        ok(cb, new V2TIMFriendOperationResult(u.id, 0));
    }

    // ---------------------------------------------------------------- groups

    private V2TIMGroupInfo groupInfo(Group g) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.groupID = g.id;
        info.groupType = g.type;
        info.groupName = g.name;
        info.notification = g.notification;
        info.faceUrl = g.faceUrl;
        info.owner = g.owner;
        info.memberCount = g.members.size();
        Member m = loginUser == null ? null : g.members.get(loginUser);
        info.role = m == null ? 0 : m.role;
        return info;
    }

    /** The group, or null after failing cb when it does not exist or the logged-in user is not in it. */
    private Group memberOf(String groupID, Object cb) {
        Group g = groupID == null ? null : groups.get(groupID);
        int code = g == null ? ERR_GROUP_NOT_FOUND : g.members.containsKey(loginUser) ? 0 : ERR_NO_PERMISSION;
        if (code != 0) {
            String desc = g == null ? "no group " + groupID : "not a member of " + groupID;
            if (cb instanceof V2TIMCallback) {
                fail((V2TIMCallback) cb, code, desc);
            } else {
                fail((V2TIMValueCallback<?>) cb, code, desc);
            }
            return null;
        }
        return g;
    }

    synchronized void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList,
                                  V2TIMValueCallback<String> cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        if (info == null || info.groupName == null || info.groupName.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "no group name");
            return;
        }
        String id = info.groupID;
        if (id == null || id.isEmpty()) {
            do {
                id = "@TGS#" + (++groupSeq);
            } while (groups.containsKey(id));
        } else if (groups.containsKey(id)) {
            fail(cb, ERR_GROUP_ID_IN_USE, "group ID in use: " + id);
            return;
        }
        Group g = new Group(id, info.groupType == null ? "Work" : info.groupType, info.groupName);
        if (info.notification != null) {
            g.notification = info.notification;
        }
        if (info.faceUrl != null) {
            g.faceUrl = info.faceUrl;
        }
        g.owner = me.id;
        Member owner = new Member();
        owner.role = ROLE_OWNER;
        g.members.put(me.id, owner);
        if (memberList != null) {
            for (V2TIMCreateGroupMemberInfo c : memberList) {
                if (c != null && users.containsKey(c.getUserID()) && !g.members.containsKey(c.getUserID())) {
                    Member m = new Member();
                    m.role = ROLE_MEMBER;
                    g.members.put(c.getUserID(), m);
                }
            }
        }
        groups.put(id, g);
        ok(cb, id);
    }

    synchronized void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(me.id)) {
                list.add(groupInfo(g));
            }
        }
        ok(cb, list);
    }

    synchronized void getGroupsInfo(List<String> groupIDs, V2TIMValueCallback<List<V2TIMGroupInfoResult>> cb) {
        if (me(cb) == null) {
            return;
        }
        if (groupIDs == null || groupIDs.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "no group ID");
            return;
        }
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        for (String id : groupIDs) {
            Group g = groups.get(id);
            list.add(g == null ? new V2TIMGroupInfoResult(ERR_GROUP_NOT_FOUND, "no group " + id, null)
                    : new V2TIMGroupInfoResult(0, "", groupInfo(g)));
        }
        ok(cb, list);
    }

    synchronized void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback cb) {
        if (me(cb) == null) {
            return;
        }
        if (info == null) {
            fail(cb, ERR_INVALID_PARAMETERS, "no info");
            return;
        }
        Group g = memberOf(info.groupID, cb);
        if (g == null) {
            return;
        }
        boolean shown = info.groupName != null || info.faceUrl != null;
        if (info.groupName != null) {
            g.name = info.groupName;
        }
        if (info.notification != null) {
            g.notification = info.notification;
        }
        if (info.faceUrl != null) {
            g.faceUrl = info.faceUrl;
        }
        ok(cb);
        // Only the caller's conversation listener hears of a new name or face. The real service
        // also tells the members through the group listener's onGroupInfoChanged, which nothing
        // here calls.
        if (shown) {
            conversationChanged(users.get(loginUser).conversations.get("group_" + g.id), false);
        }
    }

    synchronized void getGroupMemberList(String groupID, int filter, long nextSeq,
                                         V2TIMValueCallback<V2TIMGroupMemberInfoResult> cb) {
        if (me(cb) == null) {
            return;
        }
        Group g = memberOf(groupID, cb);
        if (g == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> all = new ArrayList<>();
        for (Map.Entry<String, Member> e : g.members.entrySet()) {
            int role = e.getValue().role;
            boolean wanted = filter == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL
                    || (role == ROLE_OWNER && (filter & V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER) != 0)
                    || (role == ROLE_MEMBER && (filter & V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON) != 0);
            if (wanted) {
                User u = users.get(e.getKey());
                V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
                m.userID = u.id;
                m.nickName = u.nickName;
                m.faceUrl = u.faceUrl;
                m.role = role;
                m.joinTime = e.getValue().joinTime;
                all.add(m);
            }
        }
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = Math.min(from + MEMBER_PAGE, all.size());
        ok(cb, new V2TIMGroupMemberInfoResult(to < all.size() ? to : 0, new ArrayList<>(all.subList(from, to))));
    }

    synchronized void inviteUserToGroup(String groupID, List<String> userList,
                                        V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> cb) {
        if (me(cb) == null) {
            return;
        }
        Group g = memberOf(groupID, cb);
        if (g == null) {
            return;
        }
        if (userList == null || userList.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "no user ID");
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        // Unknown IDs and IDs already in the group are skipped without notice. Each entry is made
        // with the no-argument constructor whatever became of that ID, whereas the real SDK
        // reports each member's ID and outcome.
        for (String id : userList) {
            if (users.containsKey(id) && !g.members.containsKey(id)) {
                Member m = new Member();
                m.role = ROLE_MEMBER;
                g.members.put(id, m);
            }
            results.add(new V2TIMGroupMemberOperationResult());
        }
        ok(cb, results);
    }

    synchronized void kickGroupMember(String groupID, List<String> memberList, String reason,
                                      V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        Group g = memberOf(groupID, cb);
        if (g == null) {
            return;
        }
        if (!me.id.equals(g.owner)) {
            fail(cb, ERR_NO_PERMISSION, "only the owner can remove members");
            return;
        }
        if (memberList == null || memberList.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "no user ID");
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        for (String id : memberList) {
            if (!g.owner.equals(id)) {
                g.members.remove(id);
            }
            results.add(new V2TIMGroupMemberOperationResult());
        }
        ok(cb, results);
    }

    synchronized void transferGroupOwner(String groupID, String userID, V2TIMCallback cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        Group g = memberOf(groupID, cb);
        if (g == null) {
            return;
        }
        if (!me.id.equals(g.owner)) {
            fail(cb, ERR_NO_PERMISSION, "only the owner can transfer the group");
            return;
        }
        Member next = userID == null ? null : g.members.get(userID);
        if (next == null || userID.equals(me.id)) {
            fail(cb, ERR_INVALID_PARAMETERS, userID + " cannot own " + groupID);
            return;
        }
        g.members.get(me.id).role = ROLE_MEMBER;
        next.role = ROLE_OWNER;
        g.owner = userID;
        ok(cb);
    }

    /** Removes the group; its members lose it and its conversation. */
    synchronized boolean dismissGroup(String groupID) {
        Group g = groupID == null ? null : groups.remove(groupID);
        if (g == null) {
            return false;
        }
        // The real service tells the members through the group listener's onGroupDismissed. Here
        // no listener is called: the members only lose the group's conversation, and its messages
        // stay in chats and messages.
        for (String id : g.members.keySet()) {
            users.get(id).conversations.remove("group_" + groupID);
        }
        return true;
    }

    // ---------------------------------------------------------------- messages

    synchronized V2TIMMessage create(int elemType, V2TIMElem elem, String uuid) {
        return new V2TIMMessage(uuid, elemType, elem, loginUser);
    }

    static String newID() {
        return UUID.randomUUID().toString();
    }

    private static String chatKey(V2TIMMessage msg) {
        if (msg.groupID != null) {
            return "group_" + msg.groupID;
        }
        return msg.sender.compareTo(msg.receiver) < 0
                ? "c2c_" + msg.sender + "|" + msg.receiver : "c2c_" + msg.receiver + "|" + msg.sender;
    }

    /** Sends msg as the logged-in user. */
    synchronized String send(V2TIMMessage msg, String receiver, String groupID, V2TIMSendCallback<V2TIMMessage> cb) {
        if (msg == null) {
            fail(cb, ERR_INVALID_PARAMETERS, "no message");
            return null;
        }
        int code = loginUser == null ? ERR_NOT_LOGGED_IN : check(loginUser, msg, receiver, groupID);
        if (code != 0) {
            failed(msg);
            fail(cb, code, "message not sent");
            return msg.msgID;
        }
        if (cb != null) {
            // Nothing is uploaded here. check only requires the image or file path to name an
            // existing file, and the progress callback gets a single 100 just before onSuccess,
            // whereas the real SDK reports upload progress as it goes.
            boolean upload = msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE
                    || msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE;
            post(() -> {
                if (upload) {
                    cb.onProgress(100);
                }
                cb.onSuccess(msg);
            });
        }
        deliver(loginUser, msg, receiver, groupID);
        return msg.msgID;
    }

    private void failed(V2TIMMessage msg) {
        if (!messages.containsKey(msg.msgID)) {
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
        }
    }

    /**
     * Stores msg as sent by from, to receiver or to groupID, updates the conversations of its
     * sender and receivers, and tells the logged-in user's listeners. Returns 0, or the error code.
     */
    synchronized int deliver(String from, V2TIMMessage msg, String receiver, String groupID) {
        if (msg == null) {
            return ERR_INVALID_PARAMETERS;
        }
        int code = check(from, msg, receiver, groupID);
        if (code != 0) {
            failed(msg);
            return code;
        }
        boolean group = groupID != null && !groupID.isEmpty();
        User sender = users.get(from);
        msg.sender = from;
        msg.receiver = group ? null : receiver;
        msg.groupID = group ? groupID : null;
        msg.nickName = sender.nickName;
        msg.faceUrl = sender.faceUrl;
        msg.timestamp = now();
        msg.seq = ++seq;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        messages.put(msg.msgID, msg);
        chats.computeIfAbsent(chatKey(msg), k -> new ArrayList<>()).add(msg);
        for (String id : participants(msg)) {
            User u = users.get(id);
            Conversation c = conversation(u, msg, false);
            boolean isNew = c == null;
            if (isNew) {
                c = conversation(u, msg, true);
            }
            c.last = msg;
            if (!id.equals(from)) {
                c.unread++;
            }
            if (id.equals(loginUser)) {
                conversationChanged(c, isNew);
                if (!id.equals(from)) {
                    for (V2TIMAdvancedMsgListener l : msgListeners) {
                        post(() -> l.onRecvNewMessage(msg));
                    }
                }
            }
        }
        return 0;
    }

    private int check(String from, V2TIMMessage msg, String receiver, String groupID) {
        if (messages.containsKey(msg.msgID) || from == null || !users.containsKey(from)) {
            return ERR_INVALID_PARAMETERS;
        }
        if (groupID != null && !groupID.isEmpty()) {
            Group g = groups.get(groupID);
            if (g == null) {
                return ERR_GROUP_NOT_FOUND;
            }
            if (!g.members.containsKey(from)) {
                return ERR_NO_PERMISSION;
            }
        } else if (receiver == null || !users.containsKey(receiver)) {
            return receiver == null || receiver.isEmpty() ? ERR_INVALID_PARAMETERS : ERR_NO_SUCH_USER;
        }
        String path = msg.getImageElem() != null ? msg.getImageElem().path
                : msg.getFileElem() != null ? msg.getFileElem().path : null;
        if ((msg.getImageElem() != null || msg.getFileElem() != null) && (path == null || !new File(path).isFile())) {
            return ERR_IO;
        }
        return 0;
    }

    /** The users of msg's chat: the two sides, or the group's members now. */
    private List<String> participants(V2TIMMessage msg) {
        List<String> ids = new ArrayList<>();
        if (msg.groupID != null) {
            Group g = groups.get(msg.groupID);
            if (g != null) {
                ids.addAll(g.members.keySet());
            }
        } else {
            ids.add(msg.sender);
            if (!msg.receiver.equals(msg.sender)) {
                ids.add(msg.receiver);
            }
        }
        return ids;
    }

    /** u's conversation of msg's chat; made when create is true and there is none. */
    private Conversation conversation(User u, V2TIMMessage msg, boolean create) {
        String peer = msg.groupID != null ? msg.groupID : u.id.equals(msg.sender) ? msg.receiver : msg.sender;
        int type = msg.groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
        String id = (type == V2TIMConversation.V2TIM_GROUP ? "group_" : "c2c_") + peer;
        Conversation c = u.conversations.get(id);
        if (c == null && create) {
            c = new Conversation(id, type, peer);
            u.conversations.put(id, c);
        }
        return c;
    }

    synchronized void revoke(V2TIMMessage msg, V2TIMCallback cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        V2TIMMessage stored = msg == null ? null : messages.get(msg.msgID);
        if (stored == null) {
            fail(cb, ERR_INVALID_PARAMETERS, "no such message");
            return;
        }
        if (!me.id.equals(stored.sender)) {
            fail(cb, ERR_NO_PERMISSION, "only the sender can revoke a message");
            return;
        }
        if (now() - stored.timestamp > REVOKE_LIMIT) {
            fail(cb, ERR_REVOKE_TIME_LIMIT, "sent more than " + REVOKE_LIMIT + " s ago");
            return;
        }
        // At most the revoker's conversation listener hears of this, and only when the message was
        // the conversation's last. No listener on the other side is called, unlike the real
        // service, which calls onRecvMessageRevoked on their message listeners.
        stored.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        ok(cb);
        Conversation c = conversation(me, stored, false);
        if (c != null && c.last == stored) {
            conversationChanged(c, false);
        }
    }

    synchronized void deleteLocal(V2TIMMessage msg, V2TIMCallback cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        if (msg == null) {
            fail(cb, ERR_INVALID_PARAMETERS, "no message");
            return;
        }
        me.deleted.add(msg.msgID);
        ok(cb);
    }

    synchronized void c2cHistory(String userID, int count, V2TIMMessage lastMsg,
                                 V2TIMValueCallback<List<V2TIMMessage>> cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        if (userID == null || !users.containsKey(userID)) {
            fail(cb, ERR_NO_SUCH_USER, "no user " + userID);
            return;
        }
        String key = me.id.compareTo(userID) < 0 ? "c2c_" + me.id + "|" + userID : "c2c_" + userID + "|" + me.id;
        ok(cb, history(me, key, count, lastMsg));
    }

    synchronized void groupHistory(String groupID, int count, V2TIMMessage lastMsg,
                                   V2TIMValueCallback<List<V2TIMMessage>> cb) {
        if (me(cb) == null || memberOf(groupID, cb) == null) {
            return;
        }
        ok(cb, history(users.get(loginUser), "group_" + groupID, count, lastMsg));
    }

    /** Up to count messages of the chat older than lastMsg (or the newest) that me kept, newest first. */
    private List<V2TIMMessage> history(User me, String key, int count, V2TIMMessage lastMsg) {
        List<V2TIMMessage> chat = chats.getOrDefault(key, Collections.emptyList());
        V2TIMMessage last = lastMsg == null ? null : messages.get(lastMsg.msgID);
        long before = last == null ? Long.MAX_VALUE : last.seq;
        List<V2TIMMessage> list = new ArrayList<>();
        for (int i = chat.size() - 1; i >= 0 && list.size() < count; i--) {
            if (chat.get(i).seq < before && !me.deleted.contains(chat.get(i).msgID)) {
                list.add(chat.get(i));
            }
        }
        return list;
    }

    synchronized void markRead(String conversationID, V2TIMCallback cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        Conversation c = me.conversations.get(conversationID);
        if (c != null && c.unread > 0) {
            c.unread = 0;
            conversationChanged(c, false);
        }
        ok(cb);
    }

    void addMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !msgListeners.contains(listener)) {
            msgListeners.add(listener);
        }
    }

    void removeMsgListener(V2TIMAdvancedMsgListener listener) {
        msgListeners.remove(listener);
    }

    // ---------------------------------------------------------------- conversations

    private V2TIMConversation snapshot(Conversation c) {
        String name;
        String face;
        if (c.type == V2TIMConversation.V2TIM_GROUP) {
            Group g = groups.get(c.peer);
            name = g == null ? c.peer : g.name;
            face = g == null ? "" : g.faceUrl;
        } else {
            User u = users.get(c.peer);
            name = u == null || u.nickName.isEmpty() ? c.peer : u.nickName;
            face = u == null ? "" : u.faceUrl;
        }
        return new V2TIMConversation(c.id, c.type, c.peer, name, face, c.unread, c.last);
    }

    /** Tells the conversation listener that c of the logged-in user appeared (isNew) or changed. */
    private void conversationChanged(Conversation c, boolean isNew) {
        V2TIMConversationListener l = conversationListener;
        if (c == null || l == null) {
            return;
        }
        List<V2TIMConversation> list = Collections.singletonList(snapshot(c));
        post(() -> {
            if (isNew) {
                l.onNewConversation(list);
            } else {
                l.onConversationChanged(list);
            }
        });
    }

    synchronized void setConversationListener(V2TIMConversationListener listener) {
        conversationListener = listener;
    }

    synchronized void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        List<Conversation> all = new ArrayList<>(me.conversations.values());
        all.sort((a, b) -> Long.compare(b.last == null ? 0 : b.last.seq, a.last == null ? 0 : a.last.seq));
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = (int) Math.min((long) from + Math.max(count, 0), all.size());
        List<V2TIMConversation> page = new ArrayList<>();
        for (Conversation c : all.subList(from, to)) {
            page.add(snapshot(c));
        }
        ok(cb, new V2TIMConversationResult(to, to >= all.size(), page));
    }

    synchronized void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        Conversation c = conversationID == null ? null : me.conversations.get(conversationID);
        if (c == null && conversationID != null) {
            // A known user or group without messages yet has an empty conversation.
            if (conversationID.startsWith("c2c_") && users.containsKey(conversationID.substring(4))) {
                c = new Conversation(conversationID, V2TIMConversation.V2TIM_C2C, conversationID.substring(4));
            } else if (conversationID.startsWith("group_") && groups.containsKey(conversationID.substring(6))) {
                c = new Conversation(conversationID, V2TIMConversation.V2TIM_GROUP, conversationID.substring(6));
            }
        }
        if (c == null) {
            fail(cb, ERR_INVALID_PARAMETERS, "no conversation " + conversationID);
            return;
        }
        ok(cb, snapshot(c));
    }

    synchronized void deleteConversation(String conversationID, V2TIMCallback cb) {
        User me = me(cb);
        if (me == null) {
            return;
        }
        // The real SDK also deletes the conversation's messages. Here only the entry goes, so
        // c2cHistory and groupHistory still return those messages, and the next message delivered
        // brings the conversation back as new.
        me.conversations.remove(conversationID);
        ok(cb);
    }
}
