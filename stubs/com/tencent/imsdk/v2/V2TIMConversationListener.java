// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMConversationListener: conversations of the
// logged-in user that appear or change (last message, unread count, group name or face), raised on
// the main thread.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
