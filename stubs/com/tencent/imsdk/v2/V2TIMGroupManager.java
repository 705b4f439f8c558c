// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMGroupManager: the groups of the in-process IM
// service (IMService). Members may read and set a group's info, read its members and invite; only
// the owner may remove members or hand the group on.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /** The logged-in user owns the new group; the callback gets its ID. */
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList,
                            V2TIMValueCallback<String> callback) {
        IMService.get().createGroup(info, memberList, callback);
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        IMService.get().getJoinedGroupList(callback);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        IMService.get().getGroupsInfo(groupIDList, callback);
    }

    /** Writes the name, notification and face URL that are set in info to group info.getGroupID(). */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        IMService.get().setGroupInfo(info, callback);
    }

    /** One page (100) of the members in role filter, from cursor nextSeq (0 for the first page). */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        IMService.get().getGroupMemberList(groupID, filter, nextSeq, callback);
    }

    public void inviteUserToGroup(String groupID, List<String> userList,
                                  V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        IMService.get().inviteUserToGroup(groupID, userList, callback);
    }

    public void kickGroupMember(String groupID, List<String> memberList, String reason,
                                V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        IMService.get().kickGroupMember(groupID, memberList, reason, callback);
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        IMService.get().transferGroupOwner(groupID, userID, callback);
    }
}
