// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMConversationManager: the logged-in user's
// conversations in the in-process IM service (IMService): one per user or group they exchanged
// messages with, IDs "c2c_" + userID and "group_" + groupID.
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    /** One listener at a time. */
    public void setConversationListener(V2TIMConversationListener listener) {
        IMService.get().setConversationListener(listener);
    }

    /** count conversations from position nextSeq (0 first), newest last message first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        IMService.get().getConversationList(nextSeq, count, callback);
    }

    /** A user or group without messages yet gives an empty conversation. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        IMService.get().getConversation(conversationID, callback);
    }

    /** Removes the conversation from the logged-in user's list; the messages stay. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        IMService.get().deleteConversation(conversationID, callback);
    }
}
