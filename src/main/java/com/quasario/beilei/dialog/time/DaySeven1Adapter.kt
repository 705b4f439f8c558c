/*
 * Shows a vertical list whose rows each hold a list of Date2Bean. Each row is drawn as a nested
 * seven-column grid backed by DaySeven2Adapter.
 */
package com.quasario.beilei.dialog.time

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R

class DaySeven1Adapter(var date1: MutableList<List<Date2Bean>>) :
    BaseQuickAdapter<List<Date2Bean>, BaseViewHolder>(
        R.layout.item_dialog_day_seven_date1,date1
    ){

    override fun convert(holder: BaseViewHolder, item: List<Date2Bean>) {
        // A new GridLayoutManager and adapter are built on every bind, so a recycled row never
        // keeps the previous row's dates.
        var rv = holder.getView<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(context,7)//创建布局管理器
        rv.adapter = DaySeven2Adapter(item)
    }

}
