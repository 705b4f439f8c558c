/*
 * Binds each member entry into a list row that shows the name, the post, the finished and target
 * counts, and a rank number.
 */
package com.quasario.beilei.view.statistics

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.MASInfoBean
import com.quasario.beilei.utils.AppUtils

class MemberAchievementStatisticsDataAdapter(var datas: MutableList<MASInfoBean>) : BaseQuickAdapter<MASInfoBean, BaseViewHolder>(R.layout.item_member_achievement_statistics_data, datas) {
    override fun convert(holder: BaseViewHolder, item: MASInfoBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.nickName
        holder.getView<TextView>(R.id.tv_pos).text = item.bankPost
        // Finished comes before target, separated by a full-width bar, and a null number is passed
        // to formatNum as the text "null".
        holder.getView<TextView>(R.id.tv_number).text = AppUtils.formatNum(item.finishNum.toString()) + "｜" + AppUtils.formatNum(item.targetNum.toString())
        // The rank is the one-based adapter position, so the first row shows 1, following list
        // order.
        holder.getView<TextView>(R.id.tv_sort).text = (holder.adapterPosition + 1).toString()
    }

}
