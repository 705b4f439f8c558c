// Stand-in for TUIKit's ConversationManagerKit (com.tencent.qcloud.tim.uikit.modules.conversation):
// the IM service's conversations, newest first, kept up to date from its conversation events
// (TUIKit passes them on), with the total unread count told to watchers.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationManagerKit {

    private static final String TAG = "ConversationManagerKit";
    private static final int PAGE = 100;
    private static final ConversationManagerKit instance = new ConversationManagerKit();

    private final ConversationProvider mProvider = new ConversationProvider();
    private final List<MessageUnreadWatcher> mUnreadWatchers = new ArrayList<>();
    private int mUnreadTotal;

    private ConversationManagerKit() {
    }

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    /** Loads every conversation; the callback gets the ConversationProvider. */
    public void loadConversation(IUIKitCallBack callBack) {
        loadPage(0, new ArrayList<>(), callBack);
    }

    private void loadPage(long nextSeq, final List<ConversationInfo> loaded, final IUIKitCallBack callBack) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                for (V2TIMConversation conversation : result.getConversationList()) {
                    loaded.add(convert(conversation));
                }
                if (!result.isFinished()) {
                    loadPage(result.getNextSeq(), loaded, callBack);
                    return;
                }
                sort(loaded);
                mProvider.setDataSource(loaded);
                updateUnreadTotal();
                if (callBack != null) {
                    callBack.onSuccess(mProvider);
                }
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "loadConversation: " + code + " " + desc);
                if (callBack != null) {
                    callBack.onError(TAG, code, desc);
                }
            }
        });
    }

    /** New or changed conversations from the IM service replace those with the same id. */
    public void onRefreshConversation(List<V2TIMConversation> conversations) {
        List<ConversationInfo> list = mProvider.getDataSource();
        for (V2TIMConversation conversation : conversations) {
            ConversationInfo info = convert(conversation);
            boolean found = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getConversationId().equals(info.getConversationId())) {
                    list.set(i, info);
                    found = true;
                    break;
                }
            }
            if (!found) {
                list.add(info);
            }
        }
        sort(list);
        mProvider.updateAdapter();
        updateUnreadTotal();
    }

    /** Removes the conversation from the list and from the IM service. */
    public void deleteConversation(int index, ConversationInfo conversation) {
        if (conversation == null) {
            return;
        }
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "deleteConversation " + conversation.getConversationId() + ": " + code + " " + desc);
            }
        });
        mProvider.getDataSource().remove(conversation);
        mProvider.updateAdapter();
        updateUnreadTotal();
    }

    /** The watcher hears the total now and on every change. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!mUnreadWatchers.contains(watcher)) {
            mUnreadWatchers.add(watcher);
            watcher.updateUnread(mUnreadTotal);
        }
    }

    /** Forgets the conversations (TUIKit.unInit). */
    public void destroyConversation() {
        mProvider.setDataSource(new ArrayList<>());
        updateUnreadTotal();
    }

    private void updateUnreadTotal() {
        int total = 0;
        for (ConversationInfo info : mProvider.getDataSource()) {
            total += info.getUnRead();
        }
        mUnreadTotal = total;
        for (MessageUnreadWatcher watcher : new ArrayList<>(mUnreadWatchers)) {
            watcher.updateUnread(total);
        }
    }

    private static void sort(List<ConversationInfo> list) {
        Collections.sort(list, (a, b) -> Long.compare(b.getLastMessageTime(), a.getLastMessageTime()));
    }

    private static ConversationInfo convert(V2TIMConversation conversation) {
        ConversationInfo info = new ConversationInfo();
        boolean group = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        info.setConversationId(conversation.getConversationID());
        info.setGroup(group);
        info.setId(group ? conversation.getGroupID() : conversation.getUserID());
        info.setTitle(TextUtils.isEmpty(conversation.getShowName()) ? info.getId() : conversation.getShowName());
        info.setUnRead(conversation.getUnreadCount());
        if (conversation.getLastMessage() != null) {
            MessageInfo last = MessageInfoUtil.convertTIMMessage(conversation.getLastMessage());
            info.setLastMessage(last);
            info.setLastMessageTime(last.getMsgTime());
        }
        return info;
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
