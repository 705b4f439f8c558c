// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo: a member to put in a
// group at its creation.
package com.tencent.imsdk.v2;

public class V2TIMCreateGroupMemberInfo {
    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
