/*
 * Binds each ranking row. It shows the name and post, a rank number taken from list position, and
 * the finished and target counts formatted by AppUtils.formatNum.
 */
package com.quasario.beilei.view.statistics

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.DayRankInfoBean
import com.quasario.beilei.utils.AppUtils

class DayRankAdapter(var datas: MutableList<DayRankInfoBean>) :
    BaseQuickAdapter<DayRankInfoBean, BaseViewHolder>(R.layout.item_day_rank, datas) {

    override fun convert(holder: BaseViewHolder, item: DayRankInfoBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.nickName
        holder.getView<TextView>(R.id.tv_position).text = item.bankPost
        // The rank is the 1-based position in the adapter, so it follows the order the server
        // returned.
        holder.getView<TextView>(R.id.tv_sort).text = (holder.adapterPosition + 1).toString()

        // Shows finished, then target, split by a full-width bar, e.g. "12｜20" when formatNum
        // leaves both numbers unchanged.
        holder.getView<TextView>(R.id.tv_finish).text = (AppUtils.formatNum(item.finishNum.toString()) + "｜") + AppUtils.formatNum(item.targetNum.toString())
    }
}
