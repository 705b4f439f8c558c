/*
 * Binds each AchievementUpdateBean to a card that shows the product name and an editable number
 * field. An item with isEdit set gets the highlighted backgrounds and white text, and any other
 * item gets plain backgrounds and black text. Typing in the field writes the raw text back to the
 * item at the holder's current position and switches the card to the highlighted style, so the
 * style and value survive later rebinds. Each EditText keeps its current watcher as a tag keyed by
 * R.id.et_number, so convert can detach it before setting new text.
 */
package com.quasario.beilei.view.statistics

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.statistics.AchievementUpdateBean

class AchievementUpdateProductAdapter(data: MutableList<AchievementUpdateBean>) :
    BaseQuickAdapter<AchievementUpdateBean, BaseViewHolder>(
        R.layout.item_achievement_update_product, data
    ) {
    /**
     * Holds the list passed to the constructor, while the watcher below writes through the
     * adapter's data instead.
     */
    var datas: MutableList<AchievementUpdateBean> = data
    override fun convert(holder: BaseViewHolder, item: AchievementUpdateBean) {

        holder.getView<TextView>(R.id.tv_product_name).setText(item.productName)

        // Both branches set all three properties, because a recycled view would otherwise keep the
        // previous item's style.
        if (item.isEdit) {
            holder.getView<LinearLayout>(R.id.layout_parent)
                .setBackgroundResource(R.drawable.round_stoke2b76c0_5)
            holder.getView<EditText>(R.id.et_number).setBackgroundResource(R.drawable.round_2b76c0_5)
            holder.getView<EditText>(R.id.et_number).setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.getView<LinearLayout>(R.id.layout_parent)
                .setBackgroundResource(R.drawable.round_white_5)
            holder.getView<EditText>(R.id.et_number)
                .setBackgroundResource(R.drawable.round_f4f4f8_5)
            holder.getView<EditText>(R.id.et_number).setTextColor(Color.parseColor("#000000"))
        }
        // finishNum is shown as a Double, so null shows "0.0" and "5" shows "5.0"; a value that is
        // not numeric shows "0.0".
        val etNumber = holder.getView<EditText>(R.id.et_number)
        (etNumber.getTag(R.id.et_number) as? TextWatcher)?.let { etNumber.removeTextChangedListener(it) }
        etNumber.setText("${item.finishNum?.toDoubleOrNull() ?: 0.0}")
        // The watcher from the previous bind is removed before the text is set, and a new one is
        // added after it, so a recycled view runs only the current watcher.
        val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // The text is stored unparsed, so "12." is kept as typed, and an empty field
                    // is stored as "" and shows "0.0" on the next bind.
                    var str = s.toString()


                    // A user edit marks the item as edited and stores the raw text as finishNum.
                    val pos = holder.adapterPosition
                    // adapterPosition is read when the edit happens and is negative once the
                    // holder has no position, in which case the edit is dropped.
                    if (pos < 0) return
                    data[pos].isEdit = true
                    data[pos].finishNum = str
                    // The views are restyled directly rather than by notifying the adapter, so the
                    // row is not rebound while the user types.
                    holder.getView<LinearLayout>(R.id.layout_parent)
                        .setBackgroundResource(R.drawable.round_stoke2b76c0_5)
                    holder.getView<EditText>(R.id.et_number)
                        .setBackgroundResource(R.drawable.round_2b76c0_5)
                    holder.getView<EditText>(R.id.et_number).setTextColor(Color.parseColor("#ffffff"))

                }

                override fun afterTextChanged(s: Editable?) {
                }

            }
        // The tag lets the next convert call on this view find and remove this watcher.
        etNumber.setTag(R.id.et_number, watcher)
        etNumber.addTextChangedListener(watcher)

    }

}
