/*
 * Binds each notice row: a header text fixed by the category number given at construction, plus
 * the row's send time and message title, with the passed list serving as BaseQuickAdapter's
 * backing data.
 */
package com.quasario.beilei.view.message

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.message.MessageNoticeBean

class NoticeAdapter(datas: MutableList<MessageNoticeBean>, type: Int) :
    BaseQuickAdapter<MessageNoticeBean, BaseViewHolder>(R.layout.item_notice, datas) {
    /**
     * Set once in init and read in convert for every row.
     */
    var type: Int = 0
    /**
     * Same list object that is handed to the base adapter as its data.
     */
    var datas: MutableList<MessageNoticeBean>

    init {
        this.datas = datas
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: MessageNoticeBean) {
        // For a type outside 1 to 3 no text is written to tv_title.
        when (type) {
            1 -> {
                holder.getView<TextView>(R.id.tv_title).text = "系统通知"
            }
            2 -> {
                holder.getView<TextView>(R.id.tv_title).text = "播报通知"
            }
            3 -> {
                holder.getView<TextView>(R.id.tv_title).text = "任务通知"
            }
        }
        holder.getView<TextView>(R.id.tv_time).text = item.sendTime
        holder.getView<TextView>(R.id.tv_msg_title).text = item.msgTitle
    }
}
