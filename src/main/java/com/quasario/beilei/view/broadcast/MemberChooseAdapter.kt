/*
 * Binds each member row of the picker: it shows nickName and picks the selected or plain icon from
 * isChoose. It starts with no data; the activity fills it and calls notifyDataSetChanged, so icon
 * changes appear only after a redraw.
 */
package com.quasario.beilei.view.broadcast

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.BankMemberBean

class MemberChooseAdapter(var members: MutableList<BankMemberBean>) :
    BaseQuickAdapter<BankMemberBean, BaseViewHolder>(R.layout.item_member_choose, null) {
    override fun convert(holder: BaseViewHolder, item: BankMemberBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.nickName
        if (item.isChoose) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose)
        }
    }
}
