package com.quasario.beilei.view.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.mine.ApplyListBean

/**
 * 申请：姓名、网点、时间和审核状态（"1" 已拒绝，"2" 已通过，其余待审核）
 */
class ApplyInAdapter(datas: MutableList<ApplyListBean>) :
    BaseQuickAdapter<ApplyListBean, BaseViewHolder>(R.layout.item_apply_in, datas) {
    override fun convert(holder: BaseViewHolder, item: ApplyListBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.nickName
        holder.getView<TextView>(R.id.tv_bank).text = item.bankName
        holder.getView<TextView>(R.id.tv_time).text = item.applyTime
        // status is compared as a string, so null or any unknown value shows as pending.
        holder.getView<TextView>(R.id.tv_status).text = when (item.status) {
            "1" -> "已拒绝"
            "2" -> "已通过"
            else -> "待审核"
        }
    }
}
