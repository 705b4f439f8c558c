/*
 * Draws a row of category tabs. The row's position picks the label, and its Int item picks the
 * styling: 0 gives black text on light grey at 16sp, and 1 gives blue text on white at 18sp.
 */
package com.quasario.beilei.view.broadcast

import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R

class BroadcastBatchCateAdapter(cates: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_broadcast_batch_cate, cates) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        // Only positions 0 to 3 have labels; a row past them keeps whatever text its recycled view
        // last showed.
        when (holder.adapterPosition) {
            0 -> {
                holder.getView<TextView>(R.id.tv_cate).text = "收藏"
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_cate).text = "指标"
            }
            2 -> {
                holder.getView<TextView>(R.id.tv_cate).text = "达标"
            }
            3 -> {
                holder.getView<TextView>(R.id.tv_cate).text = "过程"
            }
            else -> {

            }
        }
        // Items other than 0 and 1 change nothing, so such a row keeps the colours and size of the
        // view's previous binding.
        when (item) {
            0 -> {
                holder.getView<TextView>(R.id.tv_cate).setTextColor(Color.parseColor("#000000"))
                holder.getView<TextView>(R.id.tv_cate).setBackgroundColor(Color.parseColor("#f5f5f7"))
                holder.getView<TextView>(R.id.tv_cate).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_cate).setTextColor(Color.parseColor("#2B76C0"))
                holder.getView<TextView>(R.id.tv_cate).setBackgroundColor(Color.parseColor("#ffffff"))
                holder.getView<TextView>(R.id.tv_cate).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
            else -> {

            }
        }
    }
}
