/*
 * Draws one outlet's bar in a product's chart: pb1 and the disabled seekbar bar1 show the target,
 * and pb2 shows the finished amount, all against the axis maximum passed in by the parent adapter.
 * Values are scaled by 100, so fractional amounts keep two decimals as integer progress. A tap on
 * the row hands its position and the raw target and finish strings to the supplied listener.
 */
package com.quasario.beilei.view.statistics

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.BASBankOutletsBean
import com.quasario.beilei.impl.OnClickListener
import com.quasario.beilei.weight.MySeekbar

/**
 * 银行-达成统计-图表
 * */
class BankOutletsAchievementStatisticsChartDataAdapter(var max: Int,var datas: MutableList<BASBankOutletsBean>,private var onClickListener: OnClickListener
) : BaseQuickAdapter<BASBankOutletsBean, BaseViewHolder>(
    R.layout.item_member_achievement_statistics_chart_data,
    datas
) {
    override fun convert(holder: BaseViewHolder, item: BASBankOutletsBean) {

        // Disabled so the seekbar only displays the target and cannot be dragged.
        holder.getView<MySeekbar>(R.id.bar1).isEnabled=false

        holder.getView<TextView>(R.id.tv_bank_name).setText(item.bankName)

        //设置最大值
        holder.getView<MySeekbar>(R.id.bar1).max=max
        holder.getView<ProgressBar>(R.id.pb1).max=max
        holder.getView<ProgressBar>(R.id.pb2).max=max

        // Example: targetNum "2.5" gives 250 against a max such as 400; null counts as 0.
        var percentProductNum=(item.targetNum?:"0").toFloat()*100
        holder.getView<ProgressBar>(R.id.pb1).progress=percentProductNum.toInt()
        holder.getView<MySeekbar>(R.id.bar1).progress=percentProductNum.toInt()
        var percentFinishProductNum=(item. finishNum?:"0").toFloat()*100
        holder.getView<ProgressBar>(R.id.pb2).progress=percentFinishProductNum.toInt()


        holder.getView<RelativeLayout>(R.id.layout_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onClickListener.onClick(view,holder.adapterPosition,"${item.targetNum}","${item.finishNum}")
            }
        })

    }
}
