// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMAdvancedMsgListener: messages that others
// send to the logged-in user (one to one, or in a group the user belongs to), raised on the main
// thread.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    /**
     * Only new messages are raised here; the SDK listener also reports revoked messages.
     */
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
