// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMUserFullInfo: a user's profile (nickname
// and face URL). Given to setSelfInfo, the fields that were set are written to the logged-in user.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    String userID;
    String nickName;
    String faceUrl;

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
