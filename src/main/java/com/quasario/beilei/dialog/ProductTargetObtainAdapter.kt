/*
 * Binds one product row per bean, showing a selected or unselected check icon based on isChoose
 * and using taskName as the title.
 */
package com.quasario.beilei.dialog

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.task.ProductTargetObtainBean

class ProductTargetObtainAdapter(
    var datas: MutableList<ProductTargetObtainBean>
) : BaseQuickAdapter<ProductTargetObtainBean, BaseViewHolder>(R.layout.item_product_full, datas) {
    override fun convert(holder: BaseViewHolder, item: ProductTargetObtainBean) {
        // Both branches set the icon because rows are recycled. Without the else branch, a reused
        // row would keep the previous item's check state.
        if (item.isChoose == true) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose)
        }
        holder.getView<TextView>(R.id.tvTitle).text = item.taskName
    }
}
