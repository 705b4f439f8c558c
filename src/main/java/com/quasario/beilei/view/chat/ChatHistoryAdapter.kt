/*
 * Binds one V2TIMMessage to an item_chat_history row. Group tip messages, and messages whose
 * status is 4 or 6, collapse the whole row. Other messages show a timestamp, avatar, nickname and
 * content: on the right side when sent by the current user, on the left otherwise. Sound, image,
 * file, video and location messages show a fixed bracketed label, while text and all other types
 * show textElem's text. Rows are recycled, so every branch sets each visibility explicitly and
 * leaves no state from a previous binding.
 */
package com.quasario.beilei.view.chat

import android.util.Log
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

/**
 * convert reads datas by position to find the message before the one being bound.
 */
class ChatHistoryAdapter(var datas: MutableList<V2TIMMessage>) : BaseQuickAdapter<V2TIMMessage, BaseViewHolder>(R.layout.item_chat_history, datas) {
    override fun convert(helper: BaseViewHolder, item: V2TIMMessage) {
        val itemType: Int = item.elemType
        // Statuses 4 and 6 are treated as deleted and recalled, as the comments below mark.
        var msgType: Int = item.status
        if (itemType == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) { // 群系统消息
            helper.getView<View>(R.id.layout_parent).visibility = View.GONE
        } else if (msgType == 4 // 已删除
                || msgType == 6) { // 已撤回
            helper.getView<View>(R.id.layout_parent).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.layout_parent).visibility = View.VISIBLE


            // The SDK timestamp is in seconds, so it is multiplied by 1000 for Date's
            // milliseconds. For example, 90 becomes 90000.
            helper.getView<TextView>(R.id.tv_timestamp).text = DateTimeUtil.getTimeFormatText(Date(item.timestamp * 1000))
            // Positions 0 and 1 always show their timestamp. From position 2 on, the timestamp
            // shows only if at least 300 seconds have passed since the previous item. For example,
            // a gap of 299 hides it and a gap of 300 shows it.
            if (helper.adapterPosition > 1) {
                val beforeMsg: V2TIMMessage? = datas.get(helper.adapterPosition - 1)
                if (null != beforeMsg) {
                    Log.e("timestamp", (item.timestamp - beforeMsg.timestamp).toString())
                    if (item.timestamp - beforeMsg.timestamp >= 5 * 60) {
                        helper.getView<View>(R.id.tv_timestamp).visibility = View.VISIBLE
                    } else {
                        helper.getView<View>(R.id.tv_timestamp).visibility = View.GONE
                    }
                } else {
                    helper.getView<View>(R.id.tv_timestamp).visibility = View.VISIBLE
                }
            } else {
                helper.getView<View>(R.id.tv_timestamp).visibility = View.VISIBLE
            }


            // isSelf chooses the right-hand layout and hides the left one. The else branch mirrors
            // this with the left-side views.
            if (item.isSelf) { // 我发送的消息
                helper.getView<View>(R.id.layout_right).visibility = View.VISIBLE
                helper.getView<View>(R.id.layout_left).visibility = View.GONE
                // Glide shows icon_default when the avatar URL fails to load.
                Glide.with(context).load(item.faceUrl).error(R.mipmap.icon_default).into(helper.getView<ImageView>(R.id.iv_head_right))
                helper.getView<TextView>(R.id.tv_nickname_right).text = item.nickName
                // Non-text message types get a placeholder label, because only text content is
                // rendered in this list.
                when (item.elemType) {
                    V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> { // 音频消息
                        helper.getView<TextView>(R.id.tv_content_right).text = "「语音信息」"
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> { // 图片消息
                        helper.getView<TextView>(R.id.tv_content_right).text = "「图片信息」"
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> { // 文件消息
                        helper.getView<TextView>(R.id.tv_content_right).text = "「文件信息」"
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> { // 视频消息
                        helper.getView<TextView>(R.id.tv_content_right).text = "「视频信息」"
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> { // 位置消息
                        helper.getView<TextView>(R.id.tv_content_right).text = "「位置信息」"
                    }
                    else -> { // 文本及其他消息
                        // If textElem is null, the text is set to null, so the TextView shows
                        // empty.
                        helper.getView<TextView>(R.id.tv_content_right).text = item.textElem?.text
                    }
                }
            } else { // 其他人发给我的消息
                helper.getView<View>(R.id.layout_right).visibility = View.GONE
                helper.getView<View>(R.id.layout_left).visibility = View.VISIBLE
                // Same avatar loading as the self branch, but into the left-side image view.
                Glide.with(context).load(item.faceUrl).error(R.mipmap.icon_default).into(helper.getView<ImageView>(R.id.iv_head_left))
                helper.getView<TextView>(R.id.tv_nickname_left).text = item.nickName

                when (item.elemType) {
                    V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> { // 音频消息
                        helper.getView<TextView>(R.id.tv_content_left).text = "「语音信息」"
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> { // 图片消息
                        helper.getView<TextView>(R.id.tv_content_left).text = "「图片信息」"
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> { // 文件消息
                        helper.getView<TextView>(R.id.tv_content_left).text = "「文件信息」"
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> { // 视频消息
                        helper.getView<TextView>(R.id.tv_content_left).text = "「视频信息」"
                    }
                    V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> { // 位置消息
                        helper.getView<TextView>(R.id.tv_content_left).text = "「位置信息」"
                    }
                    else -> { // 文本及其他消息
                        helper.getView<TextView>(R.id.tv_content_left).text = item.textElem?.text
                    }
                }
            }
        }
    }
}
