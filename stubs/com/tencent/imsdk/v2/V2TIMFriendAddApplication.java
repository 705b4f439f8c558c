// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMFriendAddApplication: a request to add a
// friend. Add type 1 puts the user in my friend list only; 2 (the default) makes both friends.
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    private final String userID;
    private int addType = IMService.FRIEND_TYPE_BOTH;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }
}
