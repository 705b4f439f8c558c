/*
 * Binds each BankOutlets item into item_product_full, showing the selected or unselected icon from
 * isChoose next to the bank name.
 */
package com.quasario.beilei.dialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.broadcast.BankOutlets

class BankOutletsRadioAdapter(var datas: MutableList<BankOutlets>) : BaseQuickAdapter<BankOutlets, BaseViewHolder>(R.layout.item_product_full,datas) {



    override fun convert(holder: BaseViewHolder, item: BankOutlets) {

        // Both branches set the icon, so a recycled holder never keeps the previous row's state.
        if(item.isChoose)
        {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose_sel)
        }else
        {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose)

        }
        holder.getView<TextView>(R.id.tv_product_name).setText(item.bankName)
    }
}
