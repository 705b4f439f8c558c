package com.quasario.beilei.view.task

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.task.TaskTargetObtainBean
import com.quasario.beilei.impl.OnItemClickListener

/**
 * A member's products: name, collect star and the target, whose edit is kept in tempNum.
 */
class TargetObtainInfoAdapter(private val pos1: Int, private val listener: OnItemClickListener, datas: MutableList<TaskTargetObtainBean.TaskListBean>) :
    BaseQuickAdapter<TaskTargetObtainBean.TaskListBean, BaseViewHolder>(R.layout.item_target_obtain_info, datas) {

    override fun convert(holder: BaseViewHolder, item: TaskTargetObtainBean.TaskListBean) {
        holder.getView<TextView>(R.id.tv_title).text = item.taskName
        // Null or blank flags count as "0", meaning not collected; any other value counts as
        // collected.
        val isMeCollect = if (item.isMeCollect.isNullOrBlank()) "0" else item.isMeCollect
        val isSuperCollect = if (item.isSuperCollect.isNullOrBlank()) "0" else item.isSuperCollect
        // Both flags give the 12 star, only mine gives 1, only super gives 2, and neither gives
        // the plain star.
        holder.getView<ImageView>(R.id.iv_collect).setImageResource(
            if (isMeCollect != "0" && isSuperCollect != "0") R.mipmap.icon_star_12_small
            else if (isMeCollect != "0") R.mipmap.icon_star_1_small
            else if (isSuperCollect != "0") R.mipmap.icon_star_2_small
            else R.mipmap.icon_star_normal_small)
        holder.getView<ImageView>(R.id.iv_collect).setOnClickListener {
            listener.onClick(pos1, holder.adapterPosition)
        }
        // A recycled EditText still carries the watcher of its previous item. Removing it before
        // setText keeps the new text from being written into that old item.
        val et = holder.getView<EditText>(R.id.et_target)
        (et.tag as? TextWatcher)?.let { et.removeTextChangedListener(it) }
        // An unsaved edit shows tempNum, so scrolling away and back keeps what was typed.
        et.setText((if (item.isEdit) item.tempNum else item.targetNum).toString())
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty or non-numeric text counts as 0.
                item.tempNum = s?.toString()?.toIntOrNull() ?: 0
                // isEdit clears again once the typed value equals targetNum.
                item.isEdit = item.tempNum != item.targetNum
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        // The tag holds the watcher so the next bind can remove it.
        et.tag = watcher
        et.addTextChangedListener(watcher)
    }
}
