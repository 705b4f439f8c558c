package com.quasario.beilei.view.task

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.task.TaskCompleteProgressBean
import com.quasario.beilei.utils.AppUtils

/**
 * Inner list of a product's progress: one row per member with completed / target.
 */
class CompleteProgressResultAdapter(var datas: MutableList<TaskCompleteProgressBean.TaskComplete>) :
    BaseQuickAdapter<TaskCompleteProgressBean.TaskComplete, BaseViewHolder>(R.layout.item_complete_progress_result, datas) {

    override fun convert(holder: BaseViewHolder, item: TaskCompleteProgressBean.TaskComplete) {
        // The rank is the row position plus one, so it follows list order rather than any field.
        holder.getView<TextView>(R.id.tv_sort).text = (holder.adapterPosition + 1).toString()
        holder.getView<TextView>(R.id.tv_name).text = item.nickName
        holder.getView<TextView>(R.id.tv_post).text = item.bankPost
        // Null counts are passed to formatNum as "0", so a row with no data still shows both sides
        // of the slash.
        holder.getView<TextView>(R.id.tv_value).text =
            AppUtils.formatNum(item.completed ?: "0") + "/" + AppUtils.formatNum(item.targetNum ?: "0")
    }
}
