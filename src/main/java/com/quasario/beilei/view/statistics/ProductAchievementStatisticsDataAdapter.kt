/*
 * Binds each product entry into a list row with its name, its finished and target counts, its
 * unit, and a star icon that reflects two collect flags.
 */
package com.quasario.beilei.view.statistics

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.PASBankOutletsProductsBean
import com.quasario.beilei.utils.AppUtils

class ProductAchievementStatisticsDataAdapter(var datas: MutableList<PASBankOutletsProductsBean>) : BaseQuickAdapter<PASBankOutletsProductsBean, BaseViewHolder>(R.layout.item_product_achievement_statistics_data, datas) {
    override fun convert(holder: BaseViewHolder, item: PASBankOutletsProductsBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.productName
        // Finished comes before target, separated by " | ", and a null number is passed to
        // formatNum as the text "null".
        holder.getView<TextView>(R.id.tv_number).text = AppUtils.formatNum(item.finishNum.toString()) + " | " + AppUtils.formatNum(item.targetNum.toString())
        holder.getView<TextView>(R.id.tv_unit).text = item.productUnit

        // A null or blank flag counts as "0", and any other text counts as set.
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
    }

}
