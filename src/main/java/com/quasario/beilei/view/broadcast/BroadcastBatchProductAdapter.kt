/*
 * Binds product rows that each hold a quantity field and a collect star. Typing into the field
 * writes the text into the row's ProductBean, marks the row selected and reports its position
 * through onChange. Each EditText keeps one TextWatcher in its tag under
 * R.id.et_broadcast_product, so every programmatic setText can detach it first and no bind writes
 * back into the data. The payload overload refreshes only the quantity field (payload "0") or only
 * the star (payload "1") without a full rebind.
 */
package com.quasario.beilei.view.broadcast

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.broadcast.ProductBean
import com.quasario.beilei.impl.OnChangeClickListener

class BroadcastBatchProductAdapter(
    var products: MutableList<ProductBean>,
    var onChange: OnChangeClickListener
) :
    BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_broadcast_batch_product, products) {
    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        holder.getView<TextView>(R.id.tv_product_name).text =
            "${item.productName}(${item.productUnit})"

        // A null or blank quantity shows as an empty field.
        val setNum = if (item.num.isNullOrBlank()) {
            ""
        } else {
            item.num
        }
        // The previous watcher is removed before the text is set and a new one is added below, so
        // a recycled EditText fires one watcher per keystroke and none while binding.
        val etProduct = holder.getView<EditText>(R.id.et_broadcast_product)
        (etProduct.getTag(R.id.et_broadcast_product) as? TextWatcher)?.let {
            etProduct.removeTextChangedListener(it)
        }
        etProduct.setText(setNum)
        if (item.select && !item.num.isNullOrBlank() && (item.num.toDoubleOrNull() ?: 0.0) > 0) {
            holder.getView<EditText>(R.id.et_broadcast_product)
                .setBackgroundResource(R.drawable.round_2b76c0_5)
            holder.getView<EditText>(R.id.et_broadcast_product).setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.getView<EditText>(R.id.et_broadcast_product)
                .setBackgroundResource(R.drawable.round_f4f4f8_5)
            holder.getView<EditText>(R.id.et_broadcast_product).setTextColor(Color.parseColor("#888888"))
        }
        // A null or blank flag counts as "0"; any other value, such as "1", counts as collected.
        val isMeCollect =
            if (item.isMeCollect().isNullOrBlank()) "0" else item.isMeCollect()
        val isSuperCollect =
            if (item.isSuperCollect().isNullOrBlank()) "0" else item.isSuperCollect()
        // If both flags are set the row gets the combined star, only the first gives icon_star_1,
        // only the second gives icon_star_2, and neither gives the plain star.
        if (isMeCollect != "0" && isSuperCollect != "0") {
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_12_middle)
        } else if (isMeCollect != "0" && isSuperCollect == "0") {
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_1_middle)
        } else if (isSuperCollect != "0" && isMeCollect == "0") {
            holder.getView<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_star_2_middle)
        } else {
            holder.getView<ImageView>(R.id.iv_collect)
                .setImageResource(R.mipmap.icon_star_normal_middle)
        }

        val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // adapterPosition is read at typing time rather than captured at bind, so the
                    // write follows the row's current position. Text set while binding does not
                    // reach this watcher.
                    data[holder.adapterPosition].num = s.toString()
                    // Any keystroke marks the row selected, even one that clears the field; an
                    // empty quantity still fails the highlight check when the row is next bound.
                    data[holder.adapterPosition].select = true
                    onChange.onClick(holder.adapterPosition)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
            }
        // The watcher is stored in the tag after it is attached, so the next bind or setNumText
        // finds and removes this exact instance.
        etProduct.addTextChangedListener(watcher)
        etProduct.setTag(R.id.et_broadcast_product, watcher)
    }

    /**
     * Replaces the field text without triggering the stored watcher: the watcher is removed, the
     * text set, then the same watcher added back, so the update neither rewrites the bean nor
     * calls onChange. A field bound without a watcher just gets the text.
     */
    private fun setNumText(et: EditText, text: CharSequence?) {
        val watcher = et.getTag(R.id.et_broadcast_product) as? TextWatcher
        watcher?.let { et.removeTextChangedListener(it) }
        et.setText(text)
        watcher?.let { et.addTextChangedListener(it) }
    }

    /**
     * Empty payloads fall back to the full bind. Otherwise only the first payload is read, through
     * toString, and values other than "0" and "1" update nothing.
     */
    override fun convert(holder: BaseViewHolder, item: ProductBean, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            val result = payloads[0].toString()
            when (result) {
                "0" -> {
                    val setNum = if (item.num.isNullOrBlank()) {
                        ""
                    } else {
                        item.num
                    }
                    // Unlike the full bind, this keeps the same watcher instance and only pauses
                    // it around the setText.
                    setNumText(holder.getView<EditText>(R.id.et_broadcast_product), setNum)
                    if (item.select && !item.num.isNullOrBlank() && (item.num.toDoubleOrNull() ?: 0.0) > 0) {
                        holder.getView<EditText>(R.id.et_broadcast_product)
                            .setBackgroundResource(R.drawable.round_2b76c0_5)
                        holder.getView<EditText>(R.id.et_broadcast_product).setTextColor(Color.parseColor("#ffffff"))
                    } else {
                        holder.getView<EditText>(R.id.et_broadcast_product)
                            .setBackgroundResource(R.drawable.round_f4f4f8_5)
                        holder.getView<EditText>(R.id.et_broadcast_product).setTextColor(Color.parseColor("#888888"))
                    }
                }
                "1" -> {
                    val isMeCollect =
                        if (item.isMeCollect().isNullOrBlank()) "0" else item.isMeCollect()
                    val isSuperCollect =
                        if (item.isSuperCollect().isNullOrBlank()) "0" else item.isSuperCollect()
                    if (isMeCollect != "0" && isSuperCollect != "0") {
                        holder.getView<ImageView>(R.id.iv_collect)
                            .setImageResource(R.mipmap.icon_star_12_middle)
                    } else if (isMeCollect != "0" && isSuperCollect == "0") {
                        holder.getView<ImageView>(R.id.iv_collect)
                            .setImageResource(R.mipmap.icon_star_1_middle)
                    } else if (isSuperCollect != "0" && isMeCollect == "0") {
                        holder.getView<ImageView>(R.id.iv_collect)
                            .setImageResource(R.mipmap.icon_star_2_middle)
                    } else {
                        holder.getView<ImageView>(R.id.iv_collect)
                            .setImageResource(R.mipmap.icon_star_normal_middle)
                    }
                }
            }
        }
    }
}
