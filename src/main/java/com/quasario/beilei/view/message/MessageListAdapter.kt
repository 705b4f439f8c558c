/*
 * Renders one message-category row: the category string picks an icon and a fixed title, while the
 * send time, message title and an unread badge come from the bean.
 */
package com.quasario.beilei.view.message

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.message.MessageListBean

/**
 * The list passed in becomes the adapter's backing data.
 */
class MessageListAdapter(var datas:MutableList<MessageListBean>):BaseQuickAdapter<MessageListBean, BaseViewHolder>(
    R.layout.item_message_list,datas) {
    override fun convert(holder: BaseViewHolder, item: MessageListBean) {
        // Only categories 1 to 4 set an icon and title; any other value leaves both as they were.
        when(item.category){
            "1"->{
                holder.getView<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_message_system)
                holder.getView<TextView>(R.id.tv_message_title).text="系统通知"
            }
            "2"->{
                holder.getView<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_message_broadcast)
                holder.getView<TextView>(R.id.tv_message_title).text="播报通知"
            }
            "3"->{
                holder.getView<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_message_task)
                holder.getView<TextView>(R.id.tv_message_title).text="任务通知"
            }
            "4"->{
                holder.getView<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_at)
                holder.getView<TextView>(R.id.tv_message_title).text="@我的提问"
            }
        }
        holder.getView<TextView>(R.id.tv_broadcast_time).text=item.sendTime
        holder.getView<TextView>(R.id.tv_broadcast_message).text=item.msgTitle
        // The badge is capped at 99+: 150 unread shows 99+, 5 shows 5, and 0 or less hides it.
        // Every branch sets visibility because row views are reused.
        if (item.noReadNum>99){
            holder.getView<TextView>(R.id.iv_red_dot).visibility=View.VISIBLE
            holder.getView<TextView>(R.id.iv_red_dot).text="99+"
        }else if (item.noReadNum>0){
            holder.getView<TextView>(R.id.iv_red_dot).visibility=View.VISIBLE
            holder.getView<TextView>(R.id.iv_red_dot).text="${item.noReadNum}"
        }else{
            holder.getView<TextView>(R.id.iv_red_dot).visibility=View.GONE
        }
    }
}
