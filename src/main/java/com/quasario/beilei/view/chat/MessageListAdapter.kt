/*
 * Binds each IM conversation to a row showing its display name, the text of its last message and
 * an unread badge.
 */
package com.quasario.beilei.view.chat

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.tencent.imsdk.v2.V2TIMConversation

/**
 * Conversation rows: the name, the last message's text and the unread count.
 */
class MessageListAdapter(datas: MutableList<V2TIMConversation>) :
    BaseQuickAdapter<V2TIMConversation, BaseViewHolder>(R.layout.item_chat_conversation, datas) {

    override fun convert(holder: BaseViewHolder, item: V2TIMConversation) {
        holder.getView<TextView>(R.id.tv_name).text = item.showName
        // Only text messages have a textElem; a last message of any other type, or no last
        // message, shows an empty line.
        holder.getView<TextView>(R.id.tv_content).text = item.lastMessage?.textElem?.text ?: ""
        holder.getView<TextView>(R.id.tv_unread).text = item.unreadCount.toString()
        // The badge is hidden at zero, so a count of 0 is never displayed.
        holder.getView<TextView>(R.id.tv_unread).visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
    }
}
