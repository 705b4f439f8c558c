/*
 * Binds one BankMemberBean to each row of the member picker. The check icon reflects isChoose, and
 * the row shows nickName and an avatar loaded with Glide, falling back to the launcher icon if
 * loading fails.
 */
package com.quasario.beilei.view.message

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.BankMemberBean

class AddLogReportMemberAdapter(var members: List<BankMemberBean>) :
    BaseQuickAdapter<BankMemberBean, BaseViewHolder>(R.layout.item_add_log_report_member_choose) {
    override fun convert(holder: BaseViewHolder, item: BankMemberBean) {
        // Both branches set the icon, so a recycled view never keeps the previous row's check
        // state.
        if (item.isChoose) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose)
        }
        holder.getView<TextView>(R.id.tv_name).setText(item.nickName)
        Glide.with(context).load(item.avatar).error(R.mipmap.ic_launcher).into(holder.getView<ImageView>(R.id.iv_head))
    }
}
