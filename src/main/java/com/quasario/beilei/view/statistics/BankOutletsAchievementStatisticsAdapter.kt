/*
 * Binds one product row of the outlet achievement statistics: it shows the product name, expands
 * or collapses the row by item.isShow, and when expanded shows either the table or the chart
 * according to isChart. The same productPerformances list feeds two nested adapters, a data list
 * in rv_data and a bar chart in rv_bank_outlets. Before building the chart it derives a shared
 * axis maximum from every finish and target value and writes four evenly spaced tick labels. A tap
 * on a chart bar is forwarded with both the outer row position and the inner bar position.
 */
package com.quasario.beilei.view.statistics

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.BASProductBean
import com.quasario.beilei.impl.OnClickListener
import com.quasario.beilei.impl.OnDoubleItemClickListener

import java.util.Collections

/**
 * 网点达成统计-银行
 * */
class BankOutletsAchievementStatisticsAdapter(var datas: MutableList<BASProductBean>, var isChart: Boolean, var onDoubleClickListener: OnDoubleItemClickListener
) : BaseQuickAdapter<BASProductBean, BaseViewHolder>(
    R.layout.item_bank_outlets_achievement_statistics,
    datas
) {
    override fun convert(holder: BaseViewHolder, item: BASProductBean) {

        holder.getView<TextView>(R.id.tv_name).text=item.productName

        // max stays 0 when there is no performance data, and the scale branch below then lifts it
        // to the minimum of 4.
        var max=0
        // Collapsed rows hide both layouts, but both nested lists are still rebuilt below.
        if(item.isShow){
            if(isChart){
                holder.getView<android.widget.LinearLayout>(R.id.layout_data).visibility=View.GONE
                holder.getView<android.widget.LinearLayout>(R.id.layout_chart).visibility=View.VISIBLE
            }else{
                holder.getView<android.widget.LinearLayout>(R.id.layout_data).visibility=View.VISIBLE
                holder.getView<android.widget.LinearLayout>(R.id.layout_chart).visibility=View.GONE
            }
            holder.getView<android.widget.ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_up)
        }else{
            holder.getView<android.widget.LinearLayout>(R.id.layout_chart).visibility=View.GONE
            holder.getView<android.widget.LinearLayout>(R.id.layout_data).visibility=View.GONE
            holder.getView<android.widget.ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_down)
        }

        // A new layout manager and adapter are created on every bind, so a recycled holder never
        // keeps the previous product's rows.
        holder.getView<RecyclerView>(R.id.rv_data).layoutManager=LinearLayoutManager(context)
        var adapter=BankOutletsAchievementStatisticsDataAdapter(arrayListOf())
        holder.getView<RecyclerView>(R.id.rv_data).adapter=adapter

        var nums= arrayListOf<Int>()
        if(!item.productPerformances.isNullOrEmpty()){
            adapter.data.clear()
            adapter.data.addAll(item.productPerformances!!)
            adapter.notifyDataSetChanged()

            for(i in 0 until item.productPerformances!!.size){
              // Each value is parsed as a float, raised by 1 and truncated, so "3.5" becomes 4 and
              // null becomes 1; a non-numeric string makes toFloat throw NumberFormatException.
              nums.add((item.productPerformances!![i].finishNum?:"0").toFloat().plus(1).toInt())
              nums.add((item.productPerformances!![i].targetNum?:"0").toFloat().plus(1).toInt())
            }
        }

        if(nums.isNotEmpty()){
            max=Collections.max(nums)
        }

        // When every value fits in 4, the axis is fixed at ticks 1, 2, 3 and 4.
        if(max<=4){
            max=4
            holder.getView<TextView>(R.id.tv_num1).text="1"
            holder.getView<TextView>(R.id.tv_num2).text="2"
            holder.getView<TextView>(R.id.tv_num3).text="3"
            holder.getView<TextView>(R.id.tv_num4).text="4"

        }else{
            // round max up to a multiple of 4 and split it into four scale steps
            var dd=max%4
            // Example: max 10 gives dd 2 and step (4-2+10)/4 = 3, so the labels are 3, 6, 9 and 12
            // and max becomes 12; max 8 gives step 2 and keeps max 8.
            var step=if(dd>0) 4-dd+max else max
            step/=4
            max=step*4

            holder.getView<TextView>(R.id.tv_num1).text="${step*1}"
            holder.getView<TextView>(R.id.tv_num2).text="${step*2}"
            holder.getView<TextView>(R.id.tv_num3).text="${step*3}"
            holder.getView<TextView>(R.id.tv_num4).text="${step*4}"


        }


        //bank outlets
        holder.getView<RecyclerView>(R.id.rv_bank_outlets).layoutManager=LinearLayoutManager(context)
        // The chart adapter multiplies values by 100, so the axis maximum is scaled the same way,
        // e.g. 12 becomes 1200.
        var adapter2=BankOutletsAchievementStatisticsChartDataAdapter(max*100,arrayListOf(),object : OnClickListener{
            override fun onClick(
                view: View,
                pos: Int,
                targetStr: String,
                finishStr: String
            ) {
                // holder.adapterPosition is read at click time, so it gives the row's current
                // place in the outer list.
                onDoubleClickListener.onClick(
                    view,
                    holder.adapterPosition,
                    pos,
                    targetStr,
                    finishStr
                )
            }
        })
        holder.getView<RecyclerView>(R.id.rv_bank_outlets).adapter=adapter2
        if(!item.productPerformances.isNullOrEmpty()){
            adapter2.data.clear()
            adapter2.data.addAll(item.productPerformances!!)
            adapter2.notifyDataSetChanged()
        }
    }
}
