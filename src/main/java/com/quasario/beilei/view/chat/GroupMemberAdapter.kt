/*
 * Binds GroupMemberInfo rows into item_group_member views: the avatar is loaded by Glide with a
 * default icon on error, plus nickname, job and phone text. Rows arrive mostly blank and are
 * redrawn when GroupMemberActivity edits its data list in place and calls notifyDataSetChanged.
 */
package com.quasario.beilei.view.chat

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.chat.GroupMemberInfo

class GroupMemberAdapter(
    var datas: MutableList<GroupMemberInfo>
) : BaseQuickAdapter<GroupMemberInfo, BaseViewHolder>(R.layout.item_group_member, datas) {

    override fun convert(holder: BaseViewHolder, item: GroupMemberInfo) {
        holder.getView<ImageView>(R.id.iv_head).let {
            Glide.with(context).load(item.url).error(R.mipmap.icon_default).into(it)
        }
        holder.getView<TextView>(R.id.tv_item_name).text = item.nickName
        holder.getView<TextView>(R.id.tv_item_job).text = item.job
        holder.getView<TextView>(R.id.tv_item_phone).text = item.mobile
    }
}
