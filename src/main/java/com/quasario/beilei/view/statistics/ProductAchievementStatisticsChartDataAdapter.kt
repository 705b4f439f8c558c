/*
 * Binds each product entry into a chart row with the product name and unit, a star icon chosen
 * from two collect flags, and two progress bars that compare the target with the finished amount.
 * Tapping the row sends the row position and both raw numbers to the supplied listener.
 */
package com.quasario.beilei.view.statistics

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.PASBankOutletsProductsBean
import com.quasario.beilei.impl.OnClickListener

class ProductAchievementStatisticsChartDataAdapter(
    var datas: MutableList<PASBankOutletsProductsBean>,
    private var onClickListener: OnClickListener
) : BaseQuickAdapter<PASBankOutletsProductsBean, BaseViewHolder>(R.layout.item_product_achievement_statistics_chart_data, datas) {
    override fun convert(holder: BaseViewHolder, item: PASBankOutletsProductsBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.productName + "(" + item.productUnit + ")"

        // A null or blank flag counts as "0", and any other text counts as set, so "1" and "yes"
        // both mark the flag.
        var isMeCollects = if (item.isMeCollect != null && item.isMeCollect!!.isNotBlank()) item.isMeCollect else "0"
        var isSuperCollects = if (item.isSuperCollect != null && item.isSuperCollect!!.isNotBlank()) item.isSuperCollect else "0"
        // Both flags set gives the combined star, only the first gives star 1, only the second
        // gives star 2, and neither gives the plain star.
        if (isMeCollects!! != "0" && isSuperCollects!! != "0") {
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_12_small)
        } else if (isMeCollects!! != "0" && isSuperCollects!! == "0") {
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_1_small)
        } else if (isSuperCollects!! != "0" && isMeCollects!! == "0") {
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_2_small)
        } else {
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_normal_small)
        }

        try {
            var text1 = (item.finishNum ?: "0").toFloat().times(100).toInt()
            var text2 = (item.targetNum ?: "0").toFloat().times(100).toInt()
            // Both bars use the larger scaled value as max so neither passes its end; with finish
            // "3.5" and target "2", max is 350, bar1 shows 200 and bar2 shows 350.
            if (text1 > text2) {
                holder.getView<ProgressBar>(R.id.bar1)?.max = text1
                holder.getView<ProgressBar>(R.id.bar2)?.max = text1
            } else {
                holder.getView<ProgressBar>(R.id.bar1)?.max = text2
                holder.getView<ProgressBar>(R.id.bar2)?.max = text2
            }
            holder.getView<ProgressBar>(R.id.bar1)?.progress = text2
            holder.getView<ProgressBar>(R.id.bar2)?.progress = text1
        } catch (e: Exception) {}
        holder.getView<LinearLayout>(R.id.layout_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // A null number reaches the listener as the text "null".
                onClickListener.onClick(v, holder.adapterPosition, item.targetNum.toString(), item.finishNum.toString())
            }
        })
    }
}
