/*
 * Binds one message per row of the history search list. Group tips and deleted or locally revoked
 * messages are set to GONE rather than removed, so they still take an adapter position. Other rows
 * show the avatar, sender nickname and formatted time, plus either a fixed label for image, sound,
 * video, file and location messages or the message text.
 */
package com.quasario.beilei.view.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.util.Date

class ChatHistorySearchAdapter(var datas: MutableList<V2TIMMessage>)
    :BaseQuickAdapter<V2TIMMessage, BaseViewHolder>(R.layout.item_chat_history_search, datas){
    override fun convert(holder: BaseViewHolder, item: V2TIMMessage) {
        val type = item.elemType
        val status = item.status

        if(type == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS){
            holder.getView<View>(R.id.layout_parent).visibility = View.GONE
            return
        }
        if(status == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED || status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED){
            holder.getView<View>(R.id.layout_parent).visibility = View.GONE
            return
        }
        // Rows are recycled, so a holder hidden for an earlier item must be made visible again
        // here.
        holder.getView<View>(R.id.layout_parent).visibility = View.VISIBLE
        // If loading the face URL fails, the default icon is shown instead.
        Glide.with(context).load(item.faceUrl).error(R.mipmap.icon_default).into(holder.getView<ImageView>(R.id.iv_avatar))
        holder.getView<TextView>(R.id.tv_sendername).text = item.nickName
        // The timestamp is in seconds and Date takes milliseconds, so it is multiplied by 1000;
        // for example, 5 becomes 5000.
        holder.getView<TextView>(R.id.tv_message_time).text = DateTimeUtil.getTimeFormatText(Date(item.timestamp * 1000))

        when(type){
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                holder.getView<TextView>(R.id.tv_content).text = "「图片信息」"
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                holder.getView<TextView>(R.id.tv_content).text = "「语音信息」"
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                holder.getView<TextView>(R.id.tv_content).text = "「视频信息」"
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> {
                holder.getView<TextView>(R.id.tv_content).text = "「文件信息」"
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> {
                holder.getView<TextView>(R.id.tv_content).text = "「位置信息」"
            }
            else -> {
                // Any other type shows the text element's text, or no text when the message has no
                // text element.
                holder.getView<TextView>(R.id.tv_content).text = item.textElem?.let{ it.text }
            }
        }
    }
}
