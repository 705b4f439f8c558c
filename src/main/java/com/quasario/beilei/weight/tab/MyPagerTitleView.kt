/*
 * Tab title for a MagicIndicator navigator. As the pager scrolls, it blends the text colour
 * between the inherited normal and selected colours by the scroll fraction. Size and weight switch
 * at once instead: onEnter applies the selected size in bold, and onLeave applies the normal size
 * in regular weight.
 */
package com.quasario.beilei.weight.tab

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MyPagerTitleView(context: Context) : SimplePagerTitleView(context){
    /**
     * Both sizes are in sp and default to 15, so unless they are set, only colour and boldness
     * change between states.
     */
    private var mSelectedTextSize = 15
    private var mNormalTextSize = 15

    var selectedTextSize: Int
        get() = mSelectedTextSize
        set(selectedTextSize) {
            mSelectedTextSize = selectedTextSize
        }

    var normalTextSize: Int
        get() = mNormalTextSize
        set(normalTextSize) {
            mNormalTextSize = normalTextSize
        }

    init {
        val padding = UIUtil.dip2px(context, 15.0)
        setPadding(padding, 0, padding, 0)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // At leavePercent 0 the colour is still the selected one; at 1 it reaches the normal
        // colour.
        setTextColor(ArgbEvaluatorHolder.eval(
            leavePercent,
            mSelectedColor, mNormalColor
        ))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalTextSize.toFloat())
        typeface = Typeface.DEFAULT
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        setTextColor(ArgbEvaluatorHolder.eval(
            enterPercent,
            mNormalColor, mSelectedColor
        ))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectedTextSize.toFloat())
        typeface = Typeface.DEFAULT_BOLD
    }
}
