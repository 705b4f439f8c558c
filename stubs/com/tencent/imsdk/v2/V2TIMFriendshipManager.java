// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMFriendshipManager: the logged-in user's
// friends in the in-process IM service (IMService). Friend lists start empty.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        IMService.get().getFriendList(callback);
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        IMService.get().getFriendsInfo(userIDList, callback);
    }

    /** Adds at once, with no approval asked. */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        IMService.get().addFriend(application, callback);
    }
}
