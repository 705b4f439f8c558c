/*
 * Binds each string item into the tv_letter TextView of an item_my_team_member row, one string per
 * row.
 */
package com.quasario.beilei.view.mine

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R

class MyTeamMemberAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_my_team_member) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tv_letter).text = item
    }

}
