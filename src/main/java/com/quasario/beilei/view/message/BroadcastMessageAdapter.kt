/*
 * Binds broadcast reminder rows with a title, content, a creation time formatted by DateTimeUtil
 * and the deadline prefixed with "截止时间：".
 */
package com.quasario.beilei.view.message

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.message.XKRemind
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.util.Date

/**
 * 描述：广播消息列表 适配器
 */
class BroadcastMessageAdapter(var datas: MutableList<XKRemind>) :
    BaseQuickAdapter<XKRemind, BaseViewHolder>(R.layout.item_broadcast_message, datas) {

    override fun convert(holder: BaseViewHolder, item: XKRemind) {
        holder.getView<TextView>(R.id.tv_time).setText(item.deadlineTimeStamp)
        holder.getView<TextView>(R.id.tv_tag).setText(item.title)
        holder.getView<TextView>(R.id.tv_content).setText(item.content)
        // createTimeStamp is treated as seconds and multiplied by 1000 because Date takes
        // milliseconds. For example, 1000 becomes 1000000 ms.
        var time = item.createTimeStamp.toLong()
        val text = DateTimeUtil.getTimeFormatText(Date(time * 1000))
        // This formatted text replaces whatever was set on tv_time earlier in convert.
        holder.getView<TextView>(R.id.tv_time).setText(text)
        holder.getView<TextView>(R.id.tv_end_time).setText("截止时间："+item.deadline)
    }
}
