/*
 * Binds each FriendBean row in the create-group friend picker. It shows the nickname and loads the
 * avatar with Glide, falling back to a default icon if the load fails. A check image shows the
 * item's choose flag.
 */
package com.quasario.beilei.view.chat

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.home.FriendBean

class CreateGroupFriendsAdapter(var datas: MutableList<FriendBean>) : BaseQuickAdapter<FriendBean, BaseViewHolder>(R.layout.item_create_group_friends, datas) {
    override fun convert(holder: BaseViewHolder, item: FriendBean) {
        holder.getView<TextView>(R.id.tv_nick).text = item.nickName
        Glide.with(context).load(item.faceUrl).error(R.mipmap.icon_default).into(holder.getView<ImageView>(R.id.iv_icon))
        // Both branches set an image, so a recycled row never keeps the checked state of a
        // previous item.
        if (item.choose){
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose_sel)
        }else{
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose)
        }
    }
}
