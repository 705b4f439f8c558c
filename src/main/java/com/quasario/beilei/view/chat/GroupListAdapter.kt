/*
 * Binds each GroupBean to an item_group_list row, showing the group's avatar and name.
 */
package com.quasario.beilei.view.chat

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.chat.GroupBean

class GroupListAdapter (groups: MutableList<GroupBean>) : BaseQuickAdapter<GroupBean, BaseViewHolder>(
    R.layout.item_group_list, groups) {
    override fun convert(holder: BaseViewHolder, item: GroupBean) {
        // A null or blank URL shows the launcher icon directly. Otherwise Glide loads the URL and
        // falls back to the same icon if loading fails.
        if (item.groupImg.isNullOrBlank()){
            holder.getView<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_launcher)
        }else{
            Glide.with(context).load(item.groupImg).error(R.mipmap.ic_launcher)
                .into(holder.getView<ImageView>(R.id.iv_head))
        }
        holder.getView<TextView>(R.id.tv_group_name).text = item.groupName
    }
}
