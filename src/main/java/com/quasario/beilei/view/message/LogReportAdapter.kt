/*
 * Binds each LogReport to an item_log_report row: the create time, completed work, planned work
 * and remark fill their text views, and Glide loads the avatar into iv_head, showing icon_default
 * when the load fails.
 */
package com.quasario.beilei.view.message

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.message.LogReport

class LogReportAdapter(): BaseQuickAdapter<LogReport, BaseViewHolder>(R.layout.item_log_report, null){
    override fun convert(holder: BaseViewHolder, item: LogReport) {
        holder.getView<TextView>(2131231655).text = item.createTime
        holder.getView<TextView>(R.id.tv_create_time).text = item.createTime
        holder.getView<TextView>(R.id.tv_today_content).text = item.accomplishWork
        holder.getView<TextView>(R.id.tv_tomorrow_content).text = item.planWork
        holder.getView<TextView>(R.id.tv_question_content).text = item.remark
        Glide.with(context)
            .load(item.avatar)
            .error(R.mipmap.icon_default)
            .into(holder.getView<ImageView>(R.id.iv_head))
    }

}
