// Stand-in for TUIKit's ChatProvider (com.tencent.qcloud.tim.uikit.modules.chat.base): the messages of
// the open chat, shown by MessageLayout.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider {

    private final List<MessageInfo> mDataSource = new ArrayList<>();
    private RecyclerView.Adapter<?> mAdapter;

    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
        notifyChanged();
    }

    /** Marks the message with this id as revoked. */
    public void updateMessageRevoked(String msgId) {
        for (MessageInfo info : mDataSource) {
            if (info.getId() != null && info.getId().equals(msgId)) {
                info.setStatus(MessageInfo.MSG_STATUS_REVOKE);
                notifyChanged();
                return;
            }
        }
    }

    void clear() {
        mDataSource.clear();
        notifyChanged();
    }

    /** Older messages, oldest first, go before those already shown. */
    void addHistory(List<MessageInfo> infos) {
        mDataSource.addAll(0, infos);
        notifyChanged();
    }

    /** Adds a message at the end, unless one with its id is shown already. */
    void addMessageInfo(MessageInfo info) {
        for (MessageInfo shown : mDataSource) {
            if (shown == info || shown.getId() != null && shown.getId().equals(info.getId())) {
                return;
            }
        }
        mDataSource.add(info);
        if (mAdapter != null) {
            mAdapter.notifyItemInserted(mDataSource.size() - 1);
        }
    }

    void deleteMessageInfo(int position, MessageInfo info) {
        if (!mDataSource.remove(info) && position >= 0 && position < mDataSource.size()) {
            mDataSource.remove(position);
        }
        notifyChanged();
    }

    void notifyChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
