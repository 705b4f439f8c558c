// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMFriendInfoResult: one user looked up by
// getFriendsInfo, with the relation to the logged-in user: 0 none, 1 in my friend list, 2 I am in
// theirs, 3 both ways.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    private final int resultCode;
    private final int relation;

    V2TIMFriendInfoResult(int resultCode, int relation) {
        this.resultCode = resultCode;
        this.relation = relation;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getRelation() {
        return relation;
    }
}
