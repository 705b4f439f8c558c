/*
 * Binds one row per TaskTarget: bank name, principal, 1-based rank, the formatted completed amount
 * and an editable target amount. The edit box shows tempNum once the row has been edited, and
 * otherwise the formatted targetNum. Typing writes back into the same TaskTarget through tempNum
 * and isEdit, so the typed value comes back after recycling and can be read from the beans
 * afterwards.
 */
package com.quasario.beilei.view.task

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.task.AssignTargetBean
import com.quasario.beilei.utils.AppUtils

class AssignTargetProductInfoAdapter(var datas: MutableList<AssignTargetBean.TaskTarget>) :
    BaseQuickAdapter<AssignTargetBean.TaskTarget, BaseViewHolder>(R.layout.item_assign_target_product_info, datas) {

    override fun convert(holder: BaseViewHolder, item: AssignTargetBean.TaskTarget) {

        holder.getView<TextView>(R.id.tv_bank_name).text = item.bankName
        holder.getView<TextView>(R.id.tv_principal).text = item.principal

        // The rank comes from the holder's position, so the row at position 0 shows "1".
        holder.getView<TextView>(R.id.tv_sort).text = (holder.adapterPosition+1).toString()

        holder.getView<TextView>(R.id.tv_value).text =
            AppUtils.formatNum(item.completed.toString())

        (holder.getView<EditText>(R.id.et_target).tag as? TextWatcher)?.let {
            holder.getView<EditText>(R.id.et_target).removeTextChangedListener(it)
        }
        if(item.isEdit){
            // The text is set before the new watcher is attached, so this setText does not mark
            // the item as edited or overwrite tempNum.
            holder.getView<EditText>(R.id.et_target).setText((item.tempNum).toString())
        }else{
            holder.getView<EditText>(R.id.et_target).setText(AppUtils.formatNum(item.targetNum.toString()))
        }


        // The watcher from the previous bind is kept in the view tag and removed before the text
        // is set, so a recycled EditText only carries the watcher for the current item.
        val watcher = object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


                s?.let {

                    // Clearing the field stores 0; any non-digit or out-of-range text is ignored.
                    if(it.isEmpty()){
                        item.tempNum = 0
                    }else{
                        // Leading zeros are dropped, e.g. "007" stores 7. A failed parse returns
                        // before isEdit is set, so the bean keeps its previous values.
                        item.tempNum = it.toString().toIntOrNull() ?: return
                    }
                    item.isEdit = true

                    // The same object goes back into its slot without a notify, so no rebind
                    // happens while the user is typing.
                    data.set(holder.adapterPosition,item)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
        holder.getView<EditText>(R.id.et_target).tag = watcher
        holder.getView<EditText>(R.id.et_target).addTextChangedListener(watcher)

    }
}
