/*
 * Binds each bank entry into a collapsible section whose header shows the bank name and an up or
 * down arrow. When the entry's isShow flag is set, the section shows either the chart list or the
 * plain data list, chosen by the adapter-wide isChart flag; otherwise both lists are hidden. Every
 * bind builds fresh inner adapters for the entry's product list. Taps in the chart list are passed
 * to the double-item listener with both the section position and the row position.
 */
package com.quasario.beilei.view.statistics

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.PASBankOutletsBean
import com.quasario.beilei.bean.statistics.PASBankOutletsProductsBean
import com.quasario.beilei.impl.OnClickListener
import com.quasario.beilei.impl.OnDoubleItemClickListener

class ProductAchievementStatisticsAdapter(var datas: MutableList<PASBankOutletsBean>, var isChart: Boolean, var onDoubleClickListener: OnDoubleItemClickListener) : BaseQuickAdapter<PASBankOutletsBean, BaseViewHolder>(R.layout.item_product_achievement_statistics, datas) {
    override fun convert(holder: BaseViewHolder, item: PASBankOutletsBean) {
        holder.getView<TextView>(R.id.tv_title).text = item.bankName
        if (item.isShow) {
            if (isChart) {
                holder.getView<LinearLayout>(R.id.layout_data).visibility = View.GONE
                holder.getView<LinearLayout>(R.id.layout_chart).visibility = View.VISIBLE
            } else {
                holder.getView<LinearLayout>(R.id.layout_data).visibility = View.VISIBLE
                holder.getView<LinearLayout>(R.id.layout_chart).visibility = View.GONE
            }
            holder.getView<ImageView>(R.id.iv_up).setImageResource(R.mipmap.icon_up)
        } else {
            holder.getView<LinearLayout>(R.id.layout_data).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.layout_chart).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_up).setImageResource(R.mipmap.icon_down)
        }
        // New inner adapters are made on each bind, so a recycled section never keeps the previous
        // bank's products.
        holder.getView<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(context)
        val dataAdapter = ProductAchievementStatisticsDataAdapter(arrayListOf<PASBankOutletsProductsBean>())
        holder.getView<RecyclerView>(R.id.rv_data).adapter = dataAdapter
        holder.getView<RecyclerView>(R.id.rv_chart).layoutManager = LinearLayoutManager(context)
        val chartDataAdapter = ProductAchievementStatisticsChartDataAdapter(arrayListOf<PASBankOutletsProductsBean>(), object : OnClickListener{
            override fun onClick(v: View, position: Int, targetNum: String, finishNum: String) {
                // holder.adapterPosition is read at tap time and gives the section's current
                // position, while position is the tapped row inside the section.
                onDoubleClickListener.onClick(v, holder.adapterPosition, position, targetNum, finishNum)
            }
        })
        holder.getView<RecyclerView>(R.id.rv_chart).adapter = chartDataAdapter
        // With a null or empty product list both inner lists stay empty; otherwise each list is
        // cleared, filled with the same beans and refreshed.
        if (item.networkPerformances != null && item.networkPerformances!!.isNotEmpty()) {
            dataAdapter.data.clear()
            dataAdapter.data.addAll(item.networkPerformances!!)
            dataAdapter.notifyDataSetChanged()
            chartDataAdapter.data.clear()
            chartDataAdapter.data.addAll(item.networkPerformances!!)
            chartDataAdapter.notifyDataSetChanged()
        }
    }
}
