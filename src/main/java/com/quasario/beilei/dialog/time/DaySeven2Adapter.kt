/*
 * Draws one grid cell per Date2Bean, taking the values from the bean's Calendar. The adapter is
 * given a copy of the list made by toMutableList, so later changes to dates2 do not reach it.
 */
package com.quasario.beilei.dialog.time

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R

import java.util.Calendar

class DaySeven2Adapter(var dates2: List<Date2Bean>) :
    BaseQuickAdapter<Date2Bean, BaseViewHolder>(
        R.layout.item_dialog_day_seven_date2,dates2.toMutableList()
    ){

    override fun convert(holder: BaseViewHolder, item: Date2Bean) {
        var date = item.c
        var year = date.get(Calendar.YEAR)
        var month = date.get(Calendar.MONTH)
        var day = date.get(Calendar.DAY_OF_MONTH)
        var weekDay = date.get(Calendar.DAY_OF_WEEK)
        holder.getView<TextView>(R.id.tv_day).text = day.toString()
        // Shows the raw DAY_OF_WEEK number, where java.util.Calendar uses 1 for Sunday through 7
        // for Saturday.
        holder.getView<TextView>(R.id.tv_day_lunar).text = weekDay.toString()

    }

}
