// Stand-in for TUIKit's chat manager (com.tencent.qcloud.tim.uikit.modules.chat.base): loads, sends,
// deletes and receives the messages of the chat a ChatLayout shows, through the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatManagerKit {

    private static final String TAG = "ChatManagerKit";
    /**
     * This stub loads only the latest 20 messages, once per setCurrentChatInfo, and never loads
     * older pages; TUIKit's chat manager loads further pages from the oldest message shown.
     */
    private static final int HISTORY_COUNT = 20;

    public ChatProvider mCurrentProvider = new ChatProvider();
    private ChatInfo mCurrentChatInfo;

    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (isCurrentChat(msg)) {
                mCurrentProvider.addMessageInfo(MessageInfoUtil.convertTIMMessage(msg));
                markRead();
            }
        }
    };

    /** Shows this chat: its latest messages, marked as read. */
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        mCurrentChatInfo = chatInfo;
        mCurrentProvider.clear();
        V2TIMValueCallback<List<V2TIMMessage>> callback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                if (chatInfo != mCurrentChatInfo) {
                    return;
                }
                List<MessageInfo> infos = new ArrayList<>();
                // The SDK gives the newest first.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    infos.add(MessageInfoUtil.convertTIMMessage(messages.get(i)));
                }
                Collections.sort(infos, Comparator.comparingLong(MessageInfo::getMsgTime));
                mCurrentProvider.addHistory(infos);
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "load history " + chatInfo.getId() + ": " + code + " " + desc);
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), HISTORY_COUNT, null, callback);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), HISTORY_COUNT, null, callback);
        }
        markRead();
    }

    /** Listens to the IM service for the chat's new messages (ChatLayout on screen). */
    public void start() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
    }

    public void stop() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
    }

    /**
     * Sends a message to the current chat and shows it, as sending until the IM service answers.
     * retry resends a message already shown.
     */
    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (mCurrentChatInfo == null || message == null) {
            return;
        }
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (retry) {
            mCurrentProvider.notifyChanged();
        } else {
            mCurrentProvider.addMessageInfo(message);
        }
        String id = mCurrentChatInfo.getId();
        // No offline push info (null) is given here, unlike TUIKit, which attaches one built from
        // the message.
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), isGroup() ? null : id, isGroup() ? id : null,
                0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        message.setId(v2TIMMessage.getMsgID());
                        message.setMsgTime(v2TIMMessage.getTimestamp());
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                        mCurrentProvider.notifyChanged();
                        if (callBack != null) {
                            callBack.onSuccess(message);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        mCurrentProvider.notifyChanged();
                        if (callBack != null) {
                            callBack.onError(TAG, code, desc);
                        }
                    }
                });
    }

    /** Deletes a message from the user's history, then from the chat on screen. */
    public void deleteMessage(int position, MessageInfo messageInfo) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(messageInfo.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mCurrentProvider.deleteMessageInfo(position, messageInfo);
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "delete " + messageInfo.getId() + ": " + code + " " + desc);
            }
        });
    }

    private boolean isGroup() {
        return mCurrentChatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    private boolean isCurrentChat(V2TIMMessage msg) {
        if (mCurrentChatInfo == null) {
            return false;
        }
        if (isGroup()) {
            return mCurrentChatInfo.getId().equals(msg.getGroupID());
        }
        return TextUtils.isEmpty(msg.getGroupID()) && mCurrentChatInfo.getId().equals(msg.getUserID());
    }

    private void markRead() {
        V2TIMCallback callback = new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "mark read " + mCurrentChatInfo.getId() + ": " + code + " " + desc);
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(mCurrentChatInfo.getId(), callback);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(mCurrentChatInfo.getId(), callback);
        }
    }
}
