/*
 * Binds Tencent IM group member records into a grid cell that shows an avatar and a nickname. When
 * isOwner is true, the cell at the last adapter position is drawn as an invite cell with a fixed
 * label and an add icon, so whatever item sits last is never shown as a member. Otherwise every
 * cell shows its member.
 */
package com.quasario.beilei.view.chat

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

class GroupMemberGridAdapter(
    var datas: MutableList<V2TIMGroupMemberFullInfo>,var isOwner:Boolean
) : BaseQuickAdapter<V2TIMGroupMemberFullInfo, BaseViewHolder>(R.layout.item_group_member_grid, datas) {

    override fun convert(holder: BaseViewHolder, item: V2TIMGroupMemberFullInfo) {

        if (isOwner){
            // For example, with five items, position 4 gets the invite label and icon, and
            // positions 0 to 3 show members.
            if (holder.adapterPosition == itemCount - 1) {
                holder.getView<TextView>(R.id.tv_item_name).text = "邀请"
                holder.getView<ImageView>(R.id.iv_head).setImageResource(R.mipmap.icon_add_member)

            } else {
                holder.getView<TextView>(R.id.tv_item_name).text = item.nickName
                Glide.with(context).load(item.faceUrl).error(R.mipmap.icon_default)
                    .into(holder.getView(R.id.iv_head))
            }
        }else{
            holder.getView<TextView>(R.id.tv_item_name).text = item.nickName
            // Unlike the owner branch, this load skips both Glide's memory cache and its disk
            // cache, so each bind reloads the avatar from faceUrl.
            Glide.with(context).load(item.faceUrl).error(R.mipmap.icon_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.getView(R.id.iv_head))
        }


    }
}
