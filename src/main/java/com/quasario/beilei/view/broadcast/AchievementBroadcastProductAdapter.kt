/*
 * Styles each product card from an Int flag: 1 gives the parent layout an outlined border and the
 * type label a grey badge, while 0 gives a white card with a light badge.
 */
package com.quasario.beilei.view.broadcast

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R

class AchievementBroadcastProductAdapter :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_achievement_broadcast_product, null) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        // Any other value sets nothing, so a recycled row keeps the backgrounds left by its
        // previous item.
        if (item == 1) {
            holder.getView<LinearLayout>(R.id.layout_parent)
                .setBackgroundResource(R.drawable.round_stoke2b76c0_5)
            holder.getView<TextView>(R.id.tv_product_type).setBackgroundResource(R.drawable.round_cecece_5)
        } else if (item == 0) {
            holder.getView<LinearLayout>(R.id.layout_parent)
                .setBackgroundResource(R.drawable.round_white_5)
            holder.getView<TextView>(R.id.tv_product_type).setBackgroundResource(R.drawable.round_f4f4f8_5)
        }
    }
}
