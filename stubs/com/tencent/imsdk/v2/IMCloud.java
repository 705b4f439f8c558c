// Part of the stand-in for the IM SDK (com.tencent.imsdk.v2): the server side of the in-process IM
// service, standing in for the IM cloud's own interface. In one process only one user is logged in
// at a time, so this is how a message from another user arrives: it is stored once, the receivers'
// unread counts rise, and the logged-in user's listeners hear of it if it is theirs. A group that
// the backend deletes is dismissed here. Also restarts the service from the data file.
package com.tencent.imsdk.v2;

public final class IMCloud {
    private IMCloud() {
    }

    /** Drops all messages, conversations, friends, sessions and listeners, and reloads the data file. */
    public static void reset() {
        IMService.reset();
    }

    /**
     * Sends message (made by V2TIMMessageManager's create methods) as user fromUserID to receiver,
     * or to the group groupID when that is not empty. Returns 0, or the error code.
     */
    public static int sendMessage(String fromUserID, V2TIMMessage message, String receiver, String groupID) {
        return IMService.get().deliver(fromUserID, message, receiver, groupID);
    }

    /** Dismisses the group groupID as the server; false when there is no such group. */
    public static boolean dismissGroup(String groupID) {
        return IMService.get().dismissGroup(groupID);
    }
}
