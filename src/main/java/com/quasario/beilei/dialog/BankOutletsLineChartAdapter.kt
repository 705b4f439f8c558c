/*
 * Binds each BankOutlets row to an item layout that shows its name and a checked or unchecked icon
 * taken from isChoose.
 */
package com.quasario.beilei.dialog

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.broadcast.BankOutlets

class BankOutletsLineChartAdapter(var datas: MutableList<BankOutlets>) :
    BaseQuickAdapter<BankOutlets, BaseViewHolder>(R.layout.item_bank_outlets_line_chart, datas) {

    override fun convert(holder: BaseViewHolder, item: BankOutlets) {
        // Both branches set the icon, so a recycled view never keeps the previous item's checked
        // state.
        if (item.isChoose) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose)
        }
        holder.getView<TextView>(R.id.tv_banks_outlets).setText(item.bankName)
    }
}
