/*
 * Binds ProductTargetObtainBean items into item_product_full rows, showing each row's taskName and
 * an icon for its isChoose flag.
 */
package com.quasario.beilei.dialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.task.ProductTargetObtainBean

class ProductRadioChooseAdapter(var datas: MutableList<ProductTargetObtainBean>) :
    BaseQuickAdapter<ProductTargetObtainBean, BaseViewHolder>(
        R.layout.item_product_full,
        datas
    ) {

    override fun convert(holder: BaseViewHolder, item: ProductTargetObtainBean) {
        // Both branches set the icon, so a recycled row never keeps the previous item's checked
        // state.
        if (item.isChoose) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose)
        }
        holder.getView<TextView>(R.id.tvName).text = item.taskName
    }


}
