package com.quasario.beilei.weight.pop

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/**
 * 弹出窗口：显示时把页面调暗到给定的透明度，关闭时复原
 */
class CommonPopupWindow private constructor(view: View, width: Int, height: Int,
                                            private val context: Context, private val level: Float)
    : PopupWindow(view, width, height, true) {

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Any dismissal restores full opacity, whatever closed the popup.
        setOnDismissListener { setLevel(1f) }
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        // Only showAsDropDown dims the page; other show calls leave it as is.
        setLevel(level)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    private fun setLevel(alpha: Float) {
        // context must be an Activity, or this cast throws.
        val window = (context as Activity).window
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    class Builder(private val context: Context) {
        private var view: View? = null
        private var outsideTouchable = false
        /**
         * 1f means no dimming.
         */
        private var level = 1f
        private var width = 0
        private var height = 0

        fun setView(view: View): Builder { this.view = view; return this }

        fun setOutsideTouchable(touchable: Boolean): Builder { outsideTouchable = touchable; return this }

        fun setBackGroundLevel(level: Float): Builder { this.level = level; return this }

        fun setWidthAndHeight(width: Int, height: Int): Builder { this.width = width; this.height = height; return this }

        fun create(): CommonPopupWindow {
            // setView must be called first or view!! throws; width and height stay 0 unless set.
            val pop = CommonPopupWindow(view!!, width, height, context, level)
            pop.isOutsideTouchable = outsideTouchable
            return pop
        }
    }
}
