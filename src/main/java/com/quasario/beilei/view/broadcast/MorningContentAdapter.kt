/*
 * Shows morning broadcast contents as a numbered list of names, with a number prefix on each row
 * taken from its position.
 */
package com.quasario.beilei.view.broadcast

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.broadcast.BroadcastContent

class MorningContentAdapter(contents: MutableList<BroadcastContent>) : BaseQuickAdapter<BroadcastContent, BaseViewHolder>(R.layout.item_morning_content, contents) {
    override fun convert(holder: BaseViewHolder, item: BroadcastContent) {
        holder.getView<TextView>(R.id.tv_title).text = item.name
        // The number is one-based from adapterPosition: position 0 shows "1、" and position 2 shows
        // "3、".
        holder.getView<TextView>(R.id.tv_pos).text = "${holder.adapterPosition + 1}、"
    }
}
