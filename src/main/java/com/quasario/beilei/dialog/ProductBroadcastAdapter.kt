/*
 * Binds each ProductBean to an item_product_full row, showing a selected or unselected check icon
 * from isChoose and the product name in the tag view.
 */
package com.quasario.beilei.dialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.ProductBean

class ProductBroadcastAdapter(var datas: MutableList<ProductBean>) :
    BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_product_full,datas) {

    /**
     * Rows are recycled, so both branches set the icon, which stops an earlier item's state from
     * staying on the row.
     */
    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        if(item.isChoose){
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose_sel)
        }else{
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose)
        }
        holder.getView<TextView>(R.id.tag).text = item.productName
    }
}
