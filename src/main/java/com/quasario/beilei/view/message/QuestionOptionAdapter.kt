package com.quasario.beilei.view.message

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.message.EveryDayQuestion

/**
 * 选项：选中的标蓝；作答后正确的选项标"（正确）"
 */
class QuestionOptionAdapter(datas: MutableList<EveryDayQuestion.Option>) :
    BaseQuickAdapter<EveryDayQuestion.Option, BaseViewHolder>(R.layout.item_question_option, datas) {
    /**
     * Set by the fragment before setList; changing it alone does not redraw.
     */
    var answered = false

    override fun convert(holder: BaseViewHolder, item: EveryDayQuestion.Option) {
        val tv = holder.getView<TextView>(R.id.tv_option)
        // The correct mark needs answered, so nothing is revealed before submitting; an isTrue of
        // "1" flags the right option.
        tv.text = item.optionContent + if (answered && item.isTrue == "1") "（正确）" else ""
        tv.setBackgroundColor(if (item.isChoose) Color.parseColor("#2B76C0") else Color.parseColor("#FFFFFF"))
        tv.setTextColor(if (item.isChoose) Color.parseColor("#FFFFFF") else Color.parseColor("#333333"))
    }
}
