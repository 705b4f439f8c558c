/*
 * Lists each outlet's bank, nickname and finished｜target figures, both passed through
 * AppUtils.formatNum, as the table view of one product.
 */
package com.quasario.beilei.view.statistics

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.BASBankOutletsBean
import com.quasario.beilei.utils.AppUtils

/**
 * 网点达成统计-数据列表
 * */
class BankOutletsAchievementStatisticsDataAdapter(var datas: MutableList<BASBankOutletsBean>
) : BaseQuickAdapter<BASBankOutletsBean, BaseViewHolder>(
    R.layout.item_bank_outlets_achievement_statistics_data,
    datas
) {
    override fun convert(holder: BaseViewHolder, item: BASBankOutletsBean) {
        holder.getView<TextView>(R.id.tv_bank_name).text=item.bankName
        holder.getView<TextView>(R.id.tv_name).text=item.nickName

        // String templates turn a null finishNum or targetNum into the text "null" before
        // formatting.
        holder.getView<TextView>(R.id.tv_achievement).text=AppUtils.formatNum("${item.finishNum}")+"｜"+AppUtils.formatNum("${item.targetNum}")
        // The rank is the 1-based position in this list, so it follows the order of
        // productPerformances as given.
        holder.getView<TextView>(R.id.tv_sort).text="${holder.adapterPosition+1}"
    }
}
