package com.quasario.beilei.weight.sector

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.quasario.beilei.utils.ScreenUtils

/**
 * 扇形菜单按钮：点中间的按钮（第 0 个）把其余按钮在它上方展开成扇形，再点收起；
 * 点哪个按钮都报告它的序号，点了展开的按钮后收起
 */
class SectorMenuButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    private val buttons = mutableListOf<ImageView>()
    private var listener: ButtonEventListener? = null
    private var expanded = false

    /**
     * This rebuilds every button, and afterwards only button 0 is visible. An empty list leaves
     * the view with no buttons.
     */
    fun setButtonDatas(datas: List<ButtonData>) {
        removeAllViews()
        buttons.clear()
        val size = ScreenUtils.dip2px(context, 48f)
        // 先加展开的按钮，中间的按钮最后加，叠在它们上面
        for (i in datas.indices.reversed()) {
            val data = datas[i]
            val button = ImageView(context)
            val padding = ScreenUtils.dip2px(context, data.iconPaddingDp)
            button.setPadding(padding, padding, padding, padding)
            button.setImageResource(data.iconResId)
            button.setBackgroundColor(data.backgroundColor)
            button.visibility = if (i == 0) VISIBLE else GONE
            // Each click reports its own index i.
            button.setOnClickListener { onClick(i) }
            // All buttons sit stacked at the bottom centre. Unfolding moves them only by
            // translation, so their layout never changes.
            addView(button, LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
            // Inserting at 0 while walking backwards keeps buttons[i] equal to datas[i], even
            // though the child order is reversed. With 3 datas, child 0 is data 2 and buttons
            // holds [d0, d1, d2].
            buttons.add(0, button)
        }
    }

    fun setButtonEventListener(listener: ButtonEventListener) {
        this.listener = listener
    }

    private fun onClick(index: Int) {
        listener?.onButtonClicked(index)
        // Button 0 unfolds the menu only while it is folded. Any other click folds it, and
        // collapse does nothing when it is already folded.
        if (index == 0 && !expanded) expand() else collapse()
    }

    private fun expand() {
        expanded = true
        val others = buttons.size - 1
        val radius = ScreenUtils.dip2px(context, 110f).toFloat()
        // With 3 fanned buttons the angles are 180°, 90° and 0°. With just one, the divisor is
        // held at 1 and the button goes straight left.
        for (i in 1..others) {
            // 从左（180°）到右（0°）均匀排在上半圆
            val angle = Math.PI - Math.PI * (i - 1) / (others - 1).coerceAtLeast(1)
            buttons[i].translationX = (radius * Math.cos(angle)).toFloat()
            // Screen y grows downward, so the minus sign moves the buttons above the middle one.
            buttons[i].translationY = (-radius * Math.sin(angle)).toFloat()
            buttons[i].visibility = VISIBLE
        }
        listener?.onExpand()
    }

    private fun collapse() {
        // This keeps onCollapse from firing for a click while the menu is folded.
        if (!expanded) return
        expanded = false
        for (i in 1 until buttons.size) buttons[i].visibility = GONE
        listener?.onCollapse()
    }
}
