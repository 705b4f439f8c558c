/*
 * Adapter for the institution selection dialog. It binds each BankOutlets to one row that shows
 * its bank name and a check icon chosen by its isChoose flag.
 */
package com.quasario.beilei.dialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.broadcast.BankOutlets

/**
 * @ClassName BankOutletsAdapter  机构选择弹窗
 */
class BankOutletsAdapter(var datas: MutableList<BankOutlets>) :
    BaseQuickAdapter<BankOutlets, BaseViewHolder>(R.layout.item_product_full, datas) {

    /**
     * Rows are recycled, so both branches below set the icon. Setting only the selected case would
     * leave a stale check mark on reused rows.
     */
    override fun convert(holder: BaseViewHolder, item: BankOutlets) {

        if (item.isChoose) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose)
        }
        holder.getView<TextView>(R.id.tv_name).text = item.bankName
    }
}
