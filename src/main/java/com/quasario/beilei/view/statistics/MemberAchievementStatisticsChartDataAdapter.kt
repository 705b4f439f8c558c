/*
 * Binds each member entry into a chart row with the member's name, a disabled seek bar and a
 * progress bar that both show the target, and a second progress bar that shows the finished
 * amount. All three bars share the max supplied by the caller. Tapping the row passes the row
 * position and both raw numbers to the supplied listener.
 */
package com.quasario.beilei.view.statistics

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.MASInfoBean
import com.quasario.beilei.impl.OnClickListener
import com.quasario.beilei.weight.MySeekbar

class MemberAchievementStatisticsChartDataAdapter(
    var max: Int,
    var datas: MutableList<MASInfoBean>,
    private var onClickListener: OnClickListener
) : BaseQuickAdapter<MASInfoBean, BaseViewHolder>(R.layout.item_member_achievement_statistics_chart_data, datas) {
    override fun convert(holder: BaseViewHolder, item: MASInfoBean) {
        // The bar is disabled so it only displays the target and does not respond to touch.
        holder.getView<MySeekbar>(R.id.bar1).isEnabled = false
        holder.getView<TextView>(R.id.tv_name).text = item.nickName
        holder.getView<MySeekbar>(R.id.bar1)?.max = max
        holder.getView<ProgressBar>(R.id.pb1)?.max = max
        holder.getView<ProgressBar>(R.id.pb2)?.max = max
        // Numbers are scaled by 100 and truncated, so a target of "12.5" sets progress 1250, and a
        // null number counts as zero.
        holder.getView<ProgressBar>(R.id.pb1)?.progress = (if (item.targetNum != null) item.targetNum!!.toFloat() else "0".toFloat()).times(100).toInt()
        holder.getView<MySeekbar>(R.id.bar1)?.progress = (if (item.targetNum != null) item.targetNum!!.toFloat() else "0".toFloat()).times(100).toInt()
        holder.getView<ProgressBar>(R.id.pb2)?.progress = (if (item.finishNum != null) item.finishNum!!.toFloat() else "0".toFloat()).times(100).toInt()
        holder.getView<RelativeLayout>(R.id.layout_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The position is read at tap time, and a null number reaches the listener as the
                // text "null".
                onClickListener.onClick(v, holder.adapterPosition, item.targetNum.toString(), item.finishNum.toString())
            }
        })
    }
}
