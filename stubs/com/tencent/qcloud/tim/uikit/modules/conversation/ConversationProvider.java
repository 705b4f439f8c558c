// Stand-in for TUIKit's ConversationProvider (com.tencent.qcloud.tim.uikit.modules.conversation): the
// conversations ConversationManagerKit keeps, shown by a ConversationListAdapter.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider {

    private final List<ConversationInfo> mDataSource = new ArrayList<>();
    private ConversationListAdapter mAdapter;

    public List<ConversationInfo> getDataSource() {
        return mDataSource;
    }

    void setAdapter(ConversationListAdapter adapter) {
        mAdapter = adapter;
    }

    void setDataSource(List<ConversationInfo> infos) {
        mDataSource.clear();
        mDataSource.addAll(infos);
        updateAdapter();
    }

    void updateAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
