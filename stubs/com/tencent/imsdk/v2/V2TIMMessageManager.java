// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMMessageManager: creating, sending, revoking
// and reading back the messages of the in-process IM service (IMService), and the listeners of
// messages that others send to the logged-in user.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMService.get().addMsgListener(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMService.get().removeMsgListener(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return IMService.get().create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text), IMService.newID());
    }

    /** The image must still be a file when the message is sent. */
    public V2TIMMessage createImageMessage(String imagePath) {
        String id = IMService.newID();
        return IMService.get().create(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath, id), id);
    }

    /** The file must still be there when the message is sent. */
    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return IMService.get().create(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, new V2TIMFileElem(filePath, fileName),
                IMService.newID());
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return IMService.get().create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data), IMService.newID());
    }

    /**
     * Sends message as the logged-in user to receiver or, when groupID is not empty, to that group;
     * returns its ID. Priority, online-only and push info change nothing here.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        return IMService.get().send(message, receiver, groupID, callback);
    }

    /** Only the sender can revoke, within two minutes (error 6223 after). */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        IMService.get().revoke(msg, callback);
    }

    /** Deletes msg from the logged-in user's history; the other users keep it. */
    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        IMService.get().deleteLocal(msg, callback);
    }

    /** Up to count messages with userID before lastMsg (or the newest), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMService.get().c2cHistory(userID, count, lastMsg, callback);
    }

    /** Up to count messages of the group before lastMsg (or the newest), newest first; members only. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMService.get().groupHistory(groupID, count, lastMsg, callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        IMService.get().markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        IMService.get().markRead("group_" + groupID, callback);
    }
}
