package com.quasario.beilei.weight.round

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.quasario.beilei.utils.ScreenUtils

/**
 * 圆角图片（头像、图片列表），按圆角矩形裁剪
 */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatImageView(context, attrs) {

    init {
        // CENTER_CROP fills the whole view, so the rounded clip always cuts into the image and
        // never leaves empty corners.
        scaleType = ScaleType.CENTER_CROP
        // The radius is 8dp, turned into pixels once, when the view is built.
        val radius = ScreenUtils.dip2px(context, 8f).toFloat()
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // This uses the view's size at the moment the outline is asked for, so the corners
                // follow later resizes.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        // Without this the outline only shapes the shadow, and the drawing itself keeps square
        // corners.
        clipToOutline = true
    }
}
