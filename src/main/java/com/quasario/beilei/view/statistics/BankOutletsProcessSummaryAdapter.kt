/*
 * Binds each process summary row to its item layout: creation time, bank name, and four process
 * values joined by full-width bars in the order morning conference, day report, regular meeting,
 * battlefield report.
 */
package com.quasario.beilei.view.statistics

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.BankoutletsProcessBean

/**
 *
 * 网点工作过程统计汇总
 */
class BankOutletsProcessSummaryAdapter(datas: MutableList<BankoutletsProcessBean>) :
    BaseQuickAdapter<BankoutletsProcessBean, BaseViewHolder>(R.layout.item_bank_outlets_process_summary,datas) {

    /**
     * Keeps the list given to the constructor; the activity reads and changes rows through the
     * superclass's data property instead.
     */
    var datas: MutableList<BankoutletsProcessBean> = datas

    override fun convert(holder: BaseViewHolder, item: BankoutletsProcessBean) {
        holder.getView<TextView>(R.id.tv_date).text = item.createTime
        holder.getView<TextView>(R.id.tv_bank_name).text = item.bankName
        holder.getView<TextView>(R.id.tv_process).text = "${item.morningConference}｜${item.dayReport}｜${item.regularMeeting}｜${item.battlefieldReport}"
    }
}
