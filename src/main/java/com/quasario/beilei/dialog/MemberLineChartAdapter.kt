/*
 * Binds each BankMemberBean row to a check icon and its nickName. The icon shows the selected or
 * unselected image according to isChoose().
 */
package com.quasario.beilei.dialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.BankMemberBean

class MemberLineChartAdapter(var datas: MutableList<BankMemberBean>) : BaseQuickAdapter<BankMemberBean, BaseViewHolder>(R.layout.item_bank_outlets_line_chart, datas) {
    override fun convert(holder: BaseViewHolder, item: BankMemberBean) {
        // Both branches set the image because a recycled holder still shows the previous row's
        // icon.
        if (item.isChoose()) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose)
        }
        holder.getView<TextView>(R.id.tv_bank_name).text = item.nickName
    }
}
