/*
 * Binds each home menu entry to one row of item_home_menu, setting its icon and title and showing
 * the entry's count as a badge.
 */
package com.quasario.beilei.view.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.HomeMenuBean

class HomeMenuAdapter :
    BaseQuickAdapter<HomeMenuBean, BaseViewHolder>(R.layout.item_home_menu, null) {
    override fun convert(holder: BaseViewHolder, item: HomeMenuBean) {
        holder.getView<ImageView>(R.id.iv_icon).setImageResource(item.icon)
        holder.getView<TextView>(R.id.tv_menu).text = item.title

        // Every branch sets the badge visibility, so a recycled row never keeps an earlier item's
        // badge. For example, 150 shows "99+", 0 hides the badge, 7 shows "7", and a negative
        // count falls through to the last branch and is shown as is.
        if (item.count > 99) {
            holder.getView<TextView>(R.id.tv_count).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_count).text = "99+"
        } else if (item.count == 0) {
            holder.getView<TextView>(R.id.tv_count).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.tv_count).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_count).text = item.count.toString()
        }
    }
}
