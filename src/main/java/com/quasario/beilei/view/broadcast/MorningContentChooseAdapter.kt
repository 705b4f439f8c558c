/*
 * Binds the rows of a morning content picker. Each row shows the item's name and a checked or
 * unchecked icon taken from its choose flag. The adapter only draws the flag, so whatever toggles
 * choose must refresh the list before the icons change.
 */
package com.quasario.beilei.view.broadcast

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.broadcast.BroadcastContent

class MorningContentChooseAdapter(contents: MutableList<BroadcastContent>) : BaseQuickAdapter<BroadcastContent, BaseViewHolder>(R.layout.item_dialog_morning_content, contents) {

    override fun convert(holder: BaseViewHolder, item: BroadcastContent) {
        holder.getView<TextView>(R.id.tv_title).text = item.name
        if (item.choose) {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose_sel)
        } else {
            holder.getView<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.icon_check_choose)
        }
    }
}
