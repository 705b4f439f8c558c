/*
 * Binds each FriendBean to an item_at_member row by showing its nickname and loading its faceUrl
 * into the head image with Glide.
 */
package com.quasario.beilei.view.chat

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.home.FriendBean

class AtMemberAdapter(var datas: MutableList<FriendBean>):BaseQuickAdapter<FriendBean, BaseViewHolder>(R.layout.item_at_member,datas) {
    override fun convert(holder: BaseViewHolder, item: FriendBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.nickName
        // If the avatar cannot be loaded, icon_default is shown in its place.
        Glide.with(context)
            .load(item.faceUrl)
            .error(R.mipmap.icon_default)
            .into(holder.getView<ImageView>(R.id.head))
    }
}
