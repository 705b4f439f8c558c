/*
 * Binds each outlet ranking entry to one row: the outlet and manager names, a rank number taken
 * from the row's position, and the finished and target counts shown side by side.
 */
package com.quasario.beilei.view.statistics

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.BankOutletsRankInfoBean
import com.quasario.beilei.utils.AppUtils

/**
 * <p>
 *     FileName: BankOutletsRankAdapter
 *     desc: 网点排名消息适配器
 * </p>
 */
class BankOutletsRankAdapter(var datas: MutableList<BankOutletsRankInfoBean>) : BaseQuickAdapter<BankOutletsRankInfoBean, BaseViewHolder>(R.layout.item_bank_outlets_rank, datas) {

    override fun convert(holder: BaseViewHolder, item: BankOutletsRankInfoBean) {

        holder.getView<TextView>(R.id.tv_bank_outlets_title).text = item.bankName
        holder.getView<TextView>(R.id.tv_manager_name).text = item.nickName

        // The rank is the adapter position plus one, so the first row shows 1. It follows list
        // order, not any field of the item.
        holder.getView<TextView>(R.id.tv_sort).text = (holder.adapterPosition + 1).toString()

        val fr = "${AppUtils.formatNum(item.finishNum.toString())}｜${AppUtils.formatNum(item.targetNum.toString())}"
        holder.getView<TextView>(R.id.tv_msg).text = fr
    }
}
