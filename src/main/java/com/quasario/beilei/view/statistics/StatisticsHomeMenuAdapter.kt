/*
 * Binds each menu bean to one tile of item_statistics_home_menu. The title and result go into two
 * text views, and the icon resource id goes into an image view.
 */
package com.quasario.beilei.view.statistics

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.StatisticsHomeMenuBean

class StatisticsHomeMenuAdapter(var menus: MutableList<StatisticsHomeMenuBean>) :
    BaseQuickAdapter<StatisticsHomeMenuBean, BaseViewHolder>(R.layout.item_statistics_home_menu, menus) {
    /**
     * Runs for each bound row and sets all three fields every time, so recycled views never show
     * stale content.
     */
    override fun convert(holder: BaseViewHolder, item: StatisticsHomeMenuBean) {
        holder.getView<TextView>(R.id.tv_title).text = item.title
        holder.getView<TextView>(R.id.tv_result).text = item.result
        holder.getView<ImageView>(R.id.iv_icon).setImageResource(item.icon)

    }
}
