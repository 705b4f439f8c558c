/*
 * Binds one product card that can show its per-user performance as a list or as a chart. isShow
 * picks expanded or collapsed, and isChart picks which body is visible. Each bind builds new
 * nested list and chart adapters and fills them from userPerformances. Each bind also sets four
 * axis labels and a top value derived from the largest finished or target count. Chart clicks go
 * to onDoubleClickListener with both the card position and the row position.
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
import com.quasario.beilei.bean.statistics.MASProductBean
import com.quasario.beilei.impl.OnClickListener
import com.quasario.beilei.impl.OnDoubleItemClickListener
import java.util.Collections

class MemberAchievementStatisticsAdapter(
    var datas: MutableList<MASProductBean>,
    var isChart: Boolean = false,
    var onDoubleClickListener: OnDoubleItemClickListener
) : BaseQuickAdapter<MASProductBean, BaseViewHolder>(
    R.layout.item_member_achievement_statistics,
    datas
) {

    /**
     * The name is set whether or not the card is expanded. Both bodies are hidden when collapsed.
     */
    override fun convert(holder: BaseViewHolder, item: MASProductBean) {
        holder.getView<TextView>(R.id.tv_product_name).text = item.productName
        if (item.isShow) {
            if (isChart) {
                holder.getView<LinearLayout>(R.id.layout_list_data).visibility = View.GONE
                holder.getView<LinearLayout>(R.id.layout_chart_data).visibility = View.VISIBLE
            } else {
                holder.getView<LinearLayout>(R.id.layout_list_data).visibility = View.VISIBLE
                holder.getView<LinearLayout>(R.id.layout_chart_data).visibility = View.GONE
            }

            holder.getView<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_up)
        } else {
            holder.getView<LinearLayout>(R.id.layout_list_data).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.layout_chart_data).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_down)
        }


        // A new adapter is made on every bind, so rows never carry data over from a recycled
        // holder.
        holder.getView<RecyclerView>(R.id.rv_data_list).layoutManager =
            LinearLayoutManager(context)
        val dataListAdapter = MemberAchievementStatisticsDataAdapter(ArrayList())
        holder.getView<RecyclerView>(R.id.rv_data_list).adapter = dataListAdapter

        val nums = ArrayList<Int>()
        if (item.userPerformances != null && item.userPerformances!!.isNotEmpty()) {
            dataListAdapter.data.clear()
            dataListAdapter.data.addAll(item.userPerformances!!)
            dataListAdapter.notifyDataSetChanged()

            for (i in item.userPerformances!!.indices) {
                // Null counts are read as "0". Each value is parsed as a float, increased by 1 and
                // truncated, e.g. "7.5" becomes 8. A non-numeric string throws
                // NumberFormatException.
                nums.add((item.userPerformances!![i].finishNum?: "0").toFloat().plus(1).toInt())
                nums.add((item.userPerformances!![i].targetNum?: "0").toFloat().plus(1).toInt())
            }
        }

        // No performances gives max 0, which uses the fixed 1 to 4 labels.
        val max = if (nums.isNotEmpty()) Collections.max(nums) else 0
        var axisTop = 4
        if (max <= 4) {
            holder.getView<TextView>(R.id.tv_1).text = "1"
            holder.getView<TextView>(R.id.tv_2).text = "2"
            holder.getView<TextView>(R.id.tv_3).text = "3"
            holder.getView<TextView>(R.id.tv_4).text = "4"
        } else {
            // Rounds max up to a multiple of 4. For example, max 10 gives pms 2, so pm is 12, m is
            // 3, and the labels read 3, 6, 9 and 12 with axisTop 12.
            val pms = max % 4
            var pm = 0
            if (pms > 0) {
                pm = 4 - pms + max
            }
            else pm = max
            val m = pm/4
            axisTop = pm
            holder.getView<TextView>(R.id.tv_1).text = (m*1).toString()
            holder.getView<TextView>(R.id.tv_2).text = (m*2).toString()
            holder.getView<TextView>(R.id.tv_3).text = (m*3).toString()
            holder.getView<TextView>(R.id.tv_4).text = (m*4).toString()
        }

        holder.getView<RecyclerView>(R.id.rv_chart).layoutManager = LinearLayoutManager(context)
        // The chart adapter receives axisTop times 100, e.g. 400 for the fixed 1 to 4 axis or 1200
        // in the example above.
        val chartAdapter =
            MemberAchievementStatisticsChartDataAdapter(axisTop * 100, ArrayList(),
                object : OnClickListener {
                    override fun onClick(
                        view: View,
                        pos: Int,
                        targetStr: String,
                        finishStr: String
                    ) {
                        // holder.adapterPosition is read when the click happens, not at bind time.
                        // It identifies the card, and pos identifies the row inside it.
                        onDoubleClickListener.onClick(view, holder.adapterPosition, pos, targetStr, finishStr)
                    }
                })
        holder.getView<RecyclerView>(R.id.rv_chart).adapter = chartAdapter


        // With no performances, the chart adapter stays empty.
        if (item.userPerformances != null && item.userPerformances!!.isNotEmpty()) {
            chartAdapter.data.clear()
            chartAdapter.data.addAll(item.userPerformances!!)
            chartAdapter.notifyDataSetChanged()
        }

    }

}
