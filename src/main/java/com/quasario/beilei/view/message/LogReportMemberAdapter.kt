/*
 * Binds each BankMemberBean row of item_add_log_report_member: the nickname goes into tv_nick_name
 * and the avatar is loaded by Glide into the avatar view.
 */
package com.quasario.beilei.view.message

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.BankMemberBean

class LogReportMemberAdapter(var members:List<BankMemberBean>):BaseQuickAdapter<BankMemberBean, BaseViewHolder>(
    R.layout.item_add_log_report_member) {
    override fun convert(holder: BaseViewHolder, item: BankMemberBean) {
        holder.getView<TextView>(R.id.tv_nick_name).text=item.nickName
        // Glide shows the launcher icon when the avatar fails to load.
        Glide.with(context).load(item.avatar).error(R.mipmap.ic_launcher).into(holder.getView<ImageView>(R.id.avatar))
    }
}
