/*
 * Draws each product row as its name plus a check icon. The icon shows the bean's isChoose flag,
 * so callers change that flag and notify the adapter to redraw.
 */
package com.quasario.beilei.dialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.ProductBean

class ProductFullAdapter(var datas: MutableList<ProductBean>) :
    BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_product_full, datas) {
    /**
     * Sets the icon in both branches because recycled holders keep the previous row's image.
     */
    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        if (item.isChoose) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose)
        }
        holder.getView<TextView>(R.id.tv_contennt).text = item.productName
    }
}
