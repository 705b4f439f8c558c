/*
 * Fills each row of a friend list with the friend's nickname, their avatar and a check icon. Glide
 * loads the avatar from faceUrl and falls back to a default image on error. The icon shows the
 * selected or unselected image according to the item's choose flag.
 */
package com.quasario.beilei.view.chat

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.home.FriendBean

class EditGroupLeaderAdapter(var datas: MutableList<FriendBean>) :
    BaseQuickAdapter<FriendBean, BaseViewHolder>(R.layout.item_create_group_friends, datas) {


    override fun convert(holder: BaseViewHolder, item: FriendBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.nickName
        Glide.with(context).load(item.faceUrl).error(R.mipmap.icon_default)
            .into(holder.getView<ImageView>(R.id.iv_photo))

        // Both branches set the icon because rows are reused, so a recycled row would otherwise
        // keep the previous item's check state.
        if (item.choose) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_choose)
        }
    }

}
