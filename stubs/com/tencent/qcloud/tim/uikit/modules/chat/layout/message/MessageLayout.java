// Stand-in for TUIKit's MessageLayout (com.tencent.qcloud.tim.uikit.modules.chat.layout.message): the
// messages of a chat, others' on the left and the user's own on the right, with item clicks and a
// long-press menu of actions.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;

public class MessageLayout extends RecyclerView {

    private static final int ACTION_COPY = 1;
    private static final int ACTION_DELETE = 2;
    private static final int ACTION_REVOKE = 3;
    private static final int ACTION_GOOD = 4;
    private static final int ACTION_BAD = 5;

    private final MessageListAdapter mAdapter = new MessageListAdapter();
    private Drawable mLeftBubble;
    private Drawable mRightBubble;
    private int mChatContextFontSize;
    private int mLeftChatContentFontColor;
    private int mRightChatContentFontColor;
    private OnItemClickListener mOnItemClickListener;
    private OnPopActionClickListener mOnPopActionClickListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
        mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                scrollToEnd();
            }
        });
    }

    public void setProvider(ChatProvider provider) {
        mAdapter.mProvider = provider;
        provider.setAdapter(mAdapter);
    }

    public void scrollToEnd() {
        if (mAdapter.getItemCount() > 0) {
            scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void setLeftBubble(Drawable bubble) {
        mLeftBubble = bubble;
        mAdapter.notifyDataSetChanged();
    }

    public void setRightBubble(Drawable bubble) {
        mRightBubble = bubble;
        mAdapter.notifyDataSetChanged();
    }

    /** In sp; 0 keeps the default size. */
    public int getChatContextFontSize() {
        return mChatContextFontSize;
    }

    public void setChatContextFontSize(int size) {
        mChatContextFontSize = size;
        mAdapter.notifyDataSetChanged();
    }

    /** 0 keeps the default color. */
    public int getLeftChatContentFontColor() {
        return mLeftChatContentFontColor;
    }

    public void setLeftChatContentFontColor(int color) {
        mLeftChatContentFontColor = color;
        mAdapter.notifyDataSetChanged();
    }

    public int getRightChatContentFontColor() {
        return mRightChatContentFontColor;
    }

    public void setRightChatContentFontColor(int color) {
        mRightChatContentFontColor = color;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setPopActionClickListener(OnPopActionClickListener listener) {
        mOnPopActionClickListener = listener;
    }

    /** The actions for a message, in a menu by its view: copy (text), delete, revoke (own), 👍, 👎. */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        if (messageInfo == null || view == null || messageInfo.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), view);
        Menu menu = popup.getMenu();
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            menu.add(Menu.NONE, ACTION_COPY, Menu.NONE, "复制");
        }
        menu.add(Menu.NONE, ACTION_DELETE, Menu.NONE, "删除");
        if (messageInfo.isSelf() && messageInfo.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS) {
            menu.add(Menu.NONE, ACTION_REVOKE, Menu.NONE, "撤回");
        }
        menu.add(Menu.NONE, ACTION_GOOD, Menu.NONE, "👍");
        menu.add(Menu.NONE, ACTION_BAD, Menu.NONE, "👎");
        popup.setOnMenuItemClickListener(item -> {
            OnPopActionClickListener l = mOnPopActionClickListener;
            if (l == null) {
                return false;
            }
            switch (item.getItemId()) {
                case ACTION_COPY:
                    l.onCopyClick(index, messageInfo);
                    break;
                case ACTION_DELETE:
                    l.onDeleteMessageClick(index, messageInfo);
                    break;
                case ACTION_REVOKE:
                    l.onRevokeMessageClick(index, messageInfo);
                    break;
                case ACTION_GOOD:
                    l.onGoodClick(index, messageInfo);
                    break;
                default:
                    l.onBadClick(index, messageInfo);
            }
            return true;
        });
        popup.show();
    }

    public interface OnItemClickListener {

        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);
    }

    public interface OnPopActionClickListener {

        void onCopyClick(int position, MessageInfo msg);

        void onSendMessageClick(MessageInfo msg, boolean retry);

        void onDeleteMessageClick(int position, MessageInfo msg);

        void onRevokeMessageClick(int position, MessageInfo msg);

        void onCommentClick(int position, MessageInfo msg);

        void onGoodClick(int position, MessageInfo msg);

        void onBadClick(int position, MessageInfo msg);
    }

    private class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {

        ChatProvider mProvider;

        @Override
        public int getItemCount() {
            return mProvider == null ? 0 : mProvider.getDataSource().size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_message_item, parent, false)) {
            };
            View content = holder.itemView.findViewById(R.id.msg_content);
            content.setOnLongClickListener(v -> {
                int p = holder.getBindingAdapterPosition();
                if (mOnItemClickListener != null && p != NO_POSITION) {
                    mOnItemClickListener.onMessageLongClick(v, p, mProvider.getDataSource().get(p));
                }
                return true;
            });
            View.OnClickListener iconClick = v -> {
                int p = holder.getBindingAdapterPosition();
                if (mOnItemClickListener != null && p != NO_POSITION) {
                    mOnItemClickListener.onUserIconClick(v, p, mProvider.getDataSource().get(p));
                }
            };
            View.OnLongClickListener iconLongClick = v -> {
                int p = holder.getBindingAdapterPosition();
                if (mOnItemClickListener != null && p != NO_POSITION) {
                    mOnItemClickListener.onUserIconLongClick(v, p, mProvider.getDataSource().get(p));
                }
                return true;
            };
            for (int id : new int[]{R.id.msg_left_icon, R.id.msg_right_icon}) {
                holder.itemView.findViewById(id).setOnClickListener(iconClick);
                holder.itemView.findViewById(id).setOnLongClickListener(iconLongClick);
            }
            // A failed message is sent again from its "!" mark.
            holder.itemView.findViewById(R.id.msg_status).setOnClickListener(v -> {
                int p = holder.getBindingAdapterPosition();
                MessageInfo info = p == NO_POSITION ? null : mProvider.getDataSource().get(p);
                if (mOnPopActionClickListener != null && info != null && info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL) {
                    mOnPopActionClickListener.onSendMessageClick(info, true);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MessageInfo info = mProvider.getDataSource().get(position);
            View item = holder.itemView;
            TextView time = item.findViewById(R.id.msg_time);
            MessageInfo previous = position == 0 ? null : mProvider.getDataSource().get(position - 1);
            boolean showTime = previous == null || info.getMsgTime() - previous.getMsgTime() > 5 * 60;
            time.setVisibility(showTime ? VISIBLE : GONE);
            time.setText(DateTimeUtil.getTimeFormatText(new Date(info.getMsgTime() * 1000)));

            String nick = info.getTimMessage() == null ? null : info.getTimMessage().getNickName();
            String name = nick == null || nick.isEmpty() ? info.getFromUser() : nick;
            boolean revoked = info.getStatus() == MessageInfo.MSG_STATUS_REVOKE;
            TextView tip = item.findViewById(R.id.msg_tip);
            tip.setVisibility(revoked ? VISIBLE : GONE);
            tip.setText(info.isSelf() ? "你撤回了一条消息" : "\"" + name + "\"撤回了一条消息");
            item.findViewById(R.id.msg_row).setVisibility(revoked ? GONE : VISIBLE);

            String initial = name == null || name.isEmpty() ? "" : name.substring(0, 1);
            TextView leftIcon = item.findViewById(R.id.msg_left_icon);
            TextView rightIcon = item.findViewById(R.id.msg_right_icon);
            leftIcon.setText(initial);
            rightIcon.setText(initial);
            leftIcon.setVisibility(info.isSelf() ? INVISIBLE : VISIBLE);
            rightIcon.setVisibility(info.isSelf() ? VISIBLE : INVISIBLE);
            ((LinearLayout) item.findViewById(R.id.msg_body)).setGravity(info.isSelf() ? Gravity.END : Gravity.START);
            TextView nickView = item.findViewById(R.id.msg_nick);
            nickView.setText(name);
            nickView.setVisibility(info.isSelf() ? GONE : VISIBLE);

            TextView status = item.findViewById(R.id.msg_status);
            status.setText(info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? "!" : "…");
            status.setVisibility(info.isSelf() && (info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL
                    || info.getStatus() == MessageInfo.MSG_STATUS_SENDING) ? VISIBLE : GONE);

            TextView content = item.findViewById(R.id.msg_content);
            // Every message shows as the text of its extra, whatever its type, while TUIKit shows
            // images, sound, video and files in views of their own.
            content.setText(String.valueOf(info.getExtra()));
            Drawable bubble = info.isSelf() ? mRightBubble : mLeftBubble;
            content.setBackground(bubble == null || bubble.getConstantState() == null ? bubble
                    : bubble.getConstantState().newDrawable(getResources()));
            if (mChatContextFontSize > 0) {
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, mChatContextFontSize);
            }
            int color = info.isSelf() ? mRightChatContentFontColor : mLeftChatContentFontColor;
            if (color != 0) {
                content.setTextColor(color);
            }
        }
    }
}
