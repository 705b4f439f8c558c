/*
 * Binds FriendsBean items to item_contacts rows: the nickname goes into tv_name and the avatar
 * into iv_head. The avatar is loaded with Glide from item.head.
 */
package com.quasario.beilei.view.home

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.chat.FriendsBean

class ContactsAdapter(contacts: MutableList<FriendsBean>) :
    BaseQuickAdapter<FriendsBean, BaseViewHolder>(R.layout.item_contacts, contacts) {
    override fun convert(helper: BaseViewHolder, item: FriendsBean) {
        helper.getView<TextView>(R.id.tv_name).text = item.nickName
        // An empty or whitespace-only head shows the launcher icon without calling Glide.
        // Otherwise Glide loads the URL and falls back to that same icon if loading fails.
        if (item.head.isBlank()) {
            helper.getView<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_launcher)
        } else {
            Glide.with(context)
                .load(item.head)
                .error(R.mipmap.ic_launcher).into(helper.getView(R.id.iv_head))
        }
    }
}
