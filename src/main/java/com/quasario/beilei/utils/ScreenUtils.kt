/*
 * Reads screen size and system bar heights, and converts dp to px, all from a Context's resources.
 */
package com.quasario.beilei.utils

import android.content.Context
import android.content.res.Resources

/**
 * 屏幕尺寸、状态栏和导航栏高度、dp 换算
 */
object ScreenUtils {
    /**
     * Every method goes through here, so a null context throws NullPointerException.
     */
    private fun resources(context: Context?): Resources = context!!.resources

    fun getScreenWidthPx(context: Context?): Int = resources(context).displayMetrics.widthPixels

    fun getScreenHeightPx(context: Context?): Int = resources(context).displayMetrics.heightPixels

    fun getStatusBarHeight(context: Context?): Int = dimen(context, "status_bar_height")

    fun getNavigationBarHeight(context: Context?): Int = dimen(context, "navigation_bar_height")

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * plus 0.5 is 28.0, giving 28 px.
     */
    fun dip2px(context: Context?, dp: Float): Int = (dp * resources(context).displayMetrics.density + 0.5f).toInt()

    private fun dimen(context: Context?, name: String): Int {
        // getIdentifier returns 0 when the platform defines no such dimen, and the height is then
        // reported as 0.
        val id = resources(context).getIdentifier(name, "dimen", "android")
        return if (id > 0) resources(context).getDimensionPixelSize(id) else 0
    }
}
