/*
 * Binds each AssignTargetBean into a collapsible card: isShow decides whether the detail section
 * is shown and whether the arrow points up or down, a nested AssignTargetProductInfoAdapter lists
 * the item's taskTargetList, and the title and collect star are filled in. A full bind rebuilds
 * all of this. A bind carrying a non-empty payload only redraws the star, so a change to the
 * collect flags alone can be notified with a payload without rebuilding the nested list.
 */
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
import com.quasario.beilei.bean.task.AssignTargetBean

class AssignTargetProductAdapter(var datas: MutableList<AssignTargetBean>) :
    BaseQuickAdapter<AssignTargetBean, BaseViewHolder>(R.layout.item_assign_target_product, datas) {

    /**
     * Full bind; it also runs from the payload overload when no payload is given.
     */
    override fun convert(holder: BaseViewHolder, item: AssignTargetBean) {

        if (item.isShow) {
            holder.getView<LinearLayout>(R.id.layout_show).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_up)
        } else {
            holder.getView<LinearLayout>(R.id.layout_show).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_show).setImageResource(R.mipmap.icon_down)
        }

        // A new layout manager and a new inner adapter are created on every bind, so a recycled
        // holder never shows the previous item's targets.
        holder.getView<RecyclerView>(R.id.rv_product_info).layoutManager = LinearLayoutManager(context)
        val adapter = AssignTargetProductInfoAdapter(mutableListOf())
        if(!item.taskTargetList.isNullOrEmpty()){
            // addAll adds the same TaskTarget objects, not copies, so tempNum and isEdit written
            // by the inner adapter while typing end up on the beans inside item.taskTargetList.
            adapter.data.addAll(item.taskTargetList!!)
            adapter.notifyDataSetChanged()
        }
        holder.getView<RecyclerView>(R.id.rv_product_info).adapter = adapter

        holder.getView<TextView>(R.id.tv_title).text = item.taskName

        // Pick the star icon from the two collect flags; a blank flag counts as "0"
        var isMeCollect = if(item.isMeCollect.isNullOrBlank()){"0"}else{item.isMeCollect}
        var isSuperCollect = if(item.isSuperCollect.isNullOrBlank()){"0"}else{item.isSuperCollect}

        // Any value other than "0" counts as set, e.g. isMeCollect "1" with isSuperCollect null
        // becomes ("1", "0") and picks icon_star_1_small; "2" would count as set just like "1".
        if(isMeCollect!="0"&&isSuperCollect!="0"){
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_12_small)
        }else if(isMeCollect!="0"&&isSuperCollect=="0"){
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_1_small)
        }else if(isSuperCollect!="0"&&isMeCollect=="0"){
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_2_small)
        }else{
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_normal_small)
        }

    }

    /**
     * Partial bind: with payloads only iv_collect is updated, and visibility, the title and the
     * nested list keep what the last full bind set.
     */
    override fun convert(holder: BaseViewHolder, item: AssignTargetBean, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            convert(holder,item)
        } else {


            // Uses the same blank-to-"0" rule and star choice as the full bind, so both paths show
            // the same icon for the same flags.
            var isMeCollect = if(item.isMeCollect.isNullOrBlank()){"0"}else{item.isMeCollect}
            var isSuperCollect = if(item.isSuperCollect.isNullOrBlank()){"0"}else{item.isSuperCollect}

            if(isMeCollect!="0"&&isSuperCollect!="0"){
                holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_12_small)
            }else if(isMeCollect!="0"&&isSuperCollect=="0"){
                holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_1_small)
            }else if(isSuperCollect!="0"&&isMeCollect=="0"){
                holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_2_small)
            }else{
                holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_normal_small)
            }

        }
    }
}
