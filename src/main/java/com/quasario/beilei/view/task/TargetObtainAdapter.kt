package com.quasario.beilei.view.task

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.task.TaskTargetObtainBean
import com.quasario.beilei.impl.OnItemClickListener

/**
 * Outer list of members; each row, expanded by isShow (tv_handle), holds the member's products with
 * an editable target. A tap on a product's star reports (member, product) to the listener.
 */
class TargetObtainAdapter(var members: MutableList<TaskTargetObtainBean>, private val listener: OnItemClickListener) :
    BaseQuickAdapter<TaskTargetObtainBean, BaseViewHolder>(R.layout.item_target_obtain, members) {

    override fun convert(holder: BaseViewHolder, item: TaskTargetObtainBean) {
        holder.getView<TextView>(R.id.tv_name).text = item.userName
        if (item.isShow) {
            holder.getView<LinearLayout>(R.id.layout_show).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_up)
        } else {
            holder.getView<LinearLayout>(R.id.layout_show).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_down)
        }
        // A new layout manager and inner adapter are built on every bind, so edits must live in
        // the beans, not in the inner adapter.
        holder.getView<RecyclerView>(R.id.rv_product_info).layoutManager = LinearLayoutManager(context)
        // The member's position is captured here and reported with the product position on a star
        // tap.
        val adapter = TargetObtainInfoAdapter(holder.adapterPosition, listener, mutableListOf())
        if (!item.taskList.isNullOrEmpty()) {
            // The products are copied into a fresh list, so a null taskList gives an empty inner
            // list.
            adapter.data.addAll(item.taskList!!)
        }
        holder.getView<RecyclerView>(R.id.rv_product_info).adapter = adapter
    }
}
