/*
 * Draws one row per member, showing the nickname and a checked or unchecked icon based on
 * item.isChoose. The activity changes that flag and calls notify, which redraws the row.
 */
package com.quasario.beilei.view.broadcast

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.BankMemberBean

class MemberCheckChooseAdapter(members: List<BankMemberBean>) :
    BaseQuickAdapter<BankMemberBean, BaseViewHolder>(R.layout.item_member_choose) {
    /**
     * Keeps the constructor list, which is not passed to BaseQuickAdapter. The rows come from the
     * base adapter's own data list.
     */
    var members: List<BankMemberBean>

    init {
        this.members = members
    }

    override fun convert(holder: BaseViewHolder, item: BankMemberBean) {
        holder.getView<TextView>(R.id.tv_member).text = item.nickName

        // Both branches set the icon, so a recycled row never keeps the previous item's check
        // state.
        if (item.isChoose) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose)
        }
    }
}
