/*
 * Binds each ProductBean to a row that shows its name and unit plus an editable number, and writes
 * edits back into the adapter's list. Each text change stores the typed text into the item at the
 * holder's current position, turning blank input into "0", then passes that position to onChange.
 * A full bind swaps in a fresh watcher, while a bind with payloads only resets the number text.
 */
package com.quasario.beilei.view.broadcast

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.broadcast.ProductBean
import com.quasario.beilei.impl.OnChangeClickListener

class AchievementBroadcastChooseProductAdapter(var datas:MutableList<ProductBean>, var onChange: OnChangeClickListener) : BaseQuickAdapter<ProductBean,BaseViewHolder> (R.layout.item_achievement_broadcast_choose_product,datas) {

    override fun convert(holder: BaseViewHolder, item: ProductBean) {
       // The label is the name followed by the unit in parentheses, for example name "A" with unit
       // "kg" gives "A(kg)".
       holder.getView<TextView>(R.id.tv_name).text=item.productName+"("+item.productUnit+")"
        val etNumber = holder.getView<EditText>(R.id.et_number)
        // The earlier watcher is removed before the text is set, so this call does not trigger it.
        (etNumber.getTag(R.id.et_number) as? TextWatcher)?.let { etNumber.removeTextChangedListener(it) }
        etNumber.setText(item.num)
        // One watcher is kept per view; it replaces the one added on the earlier bind.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var text=s.toString()
                // Blank input is stored as "0", but the field itself still shows the blank text.
                if(text.isBlank()){ text="0" }
                // The position is read when the text changes, not captured at bind, so a recycled
                // row writes into the item it currently shows.
                data[holder.adapterPosition].num=text
                onChange.onClick(holder.adapterPosition)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        etNumber.addTextChangedListener(watcher)
        etNumber.setTag(R.id.et_number, watcher)
    }

    override fun convert(holder: BaseViewHolder, item: ProductBean, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
           // Partial bind: only the number is reset; the watcher from the last full bind stays
           // attached and fires on this setText, writing item.num back and calling onChange.
           holder.getView<EditText>(R.id.et_number).setText(item.num)
        }
    }
}
