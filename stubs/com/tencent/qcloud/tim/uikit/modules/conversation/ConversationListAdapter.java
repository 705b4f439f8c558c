// Stand-in for TUIKit's ConversationListAdapter (com.tencent.qcloud.tim.uikit.modules.conversation):
// shows a ConversationProvider's conversations (name, last message, time, unread count).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ConversationProvider mProvider;
    private ConversationListLayout mLayout;

    public void setDataProvider(ConversationProvider provider) {
        mProvider = provider;
        provider.setAdapter(this);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView instanceof ConversationListLayout) {
            mLayout = (ConversationListLayout) recyclerView;
        }
    }

    @Override
    public int getItemCount() {
        return mProvider == null ? 0 : mProvider.getDataSource().size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.conversation_item, parent, false)) {
        };
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (mLayout != null && mLayout.mOnItemClickListener != null && p != RecyclerView.NO_POSITION) {
                mLayout.mOnItemClickListener.onItemClick(v, p, mProvider.getDataSource().get(p));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            popup.getMenu().add("删除");
            popup.setOnMenuItemClickListener(item -> {
                int p = holder.getBindingAdapterPosition();
                if (mLayout != null && mLayout.mOnItemDelClickListener != null && p != RecyclerView.NO_POSITION) {
                    mLayout.mOnItemDelClickListener.onItemDelClick(v, p, mProvider.getDataSource().get(p));
                }
                return true;
            });
            popup.show();
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConversationInfo info = mProvider.getDataSource().get(position);
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.conversation_title)).setText(info.getTitle());
        MessageInfo last = info.getLastMessage();
        String text = last == null ? "" : last.getStatus() == MessageInfo.MSG_STATUS_REVOKE ? "撤回了一条消息" : String.valueOf(last.getExtra());
        ((TextView) item.findViewById(R.id.conversation_last_msg)).setText(text);
        ((TextView) item.findViewById(R.id.conversation_time)).setText(last == null ? ""
                : DateTimeUtil.getTimeFormatText(new Date(info.getLastMessageTime() * 1000)));
        TextView unread = item.findViewById(R.id.conversation_unread);
        unread.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
    }
}
