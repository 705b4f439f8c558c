// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMManager: the entry to the in-process IM
// service (IMService): SDK set-up, login and logout of a user known to the service (any non-empty
// signature is taken; the real check is the backend's), users' profiles, and the four managers.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.List;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = IMService.STATUS_LOGINED;
    public static final int V2TIM_STATUS_LOGOUT = IMService.STATUS_LOGOUT;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    /** Returns false only without a context. The listener gets this session's events. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        // sdkAppID and config are ignored here, unlike the IM SDK, which uses sdkAppID to reach
        // the app's backend.
        return IMService.get().init(context, listener);
    }

    /** Logs out and forgets the SDK listener; the service's data stays. */
    public void unInitSDK() {
        IMService.get().unInit();
    }

    /**
     * Fails before initSDK, for an unknown user, or with an empty signature (then the SDK listener
     * gets onUserSigExpired). Logging in the user who is logged in already ends the earlier session
     * (its listener gets onKickedOffline).
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        IMService.get().login(userID, userSig, callback);
    }

    public void logout(V2TIMCallback callback) {
        IMService.get().logout(callback);
    }

    /** The logged-in user's ID, or null. */
    public String getLoginUser() {
        return IMService.get().loginUser();
    }

    public int getLoginStatus() {
        return IMService.get().loginStatus();
    }

    /** The profiles of the known users among userIDList; fails when none is known. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        IMService.get().getUsersInfo(userIDList, callback);
    }

    /** Writes the nickname and face URL that are set in info to the logged-in user's profile. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        IMService.get().setSelfInfo(info, callback);
    }
}
