package com.quasario.beilei.weight.sector

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * 扇形菜单里一个按钮的图标、内边距和背景色
 */
class ButtonData private constructor(val iconResId: Int, val iconPaddingDp: Float) {
    /**
     * This stays 0 (fully transparent) until setBackgroundColorId is called.
     */
    var backgroundColor: Int = 0
        private set

    /**
     * The resource is resolved to a color value here, so the context is not kept.
     */
    fun setBackgroundColorId(context: Context, colorResId: Int) {
        backgroundColor = ContextCompat.getColor(context, colorResId)
    }

    companion object {
        fun buildIconButton(context: Context, iconResId: Int, iconPaddingDp: Float): ButtonData =
            ButtonData(iconResId, iconPaddingDp)
    }
}
