// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult: what inviting or
// kicking one member did: 0 failed (no such user, or the owner), 1 done, 2 nothing to do (already
// in, or not in, the group).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {
    private final String memberID;
    private final int result;

    V2TIMGroupMemberOperationResult(String memberID, int result) {
        this.memberID = memberID;
        this.result = result;
    }

    public String getMemberID() {
        return memberID;
    }

    public int getResult() {
        return result;
    }
}
