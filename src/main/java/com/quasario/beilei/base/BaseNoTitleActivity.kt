/*
 * Activity base that puts the subclass layout inside a vertical LinearLayout filling the content
 * area, and sets a fixed-colour status bar before initView runs.
 */
package com.quasario.beilei.base

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import com.githang.statusbar.StatusBarCompat

abstract class BaseNoTitleActivity : BaseActivity() {

    /**
     * BaseActivity.onCreate first inflates this layout as the content view. initParentView then
     * clears the content and inflates the layout again into its own wrapper.
     */
    override fun getParentLayoutId(): Int {
        return getLayoutId()
    }

    abstract fun getLayoutId():Int
    abstract fun initView()

    private lateinit var viewGroup: ViewGroup
    private lateinit var  linearLayout:LinearLayout

    override fun initParentView() {
        viewGroup = findViewById(android.R.id.content)
        viewGroup.removeAllViews()
        linearLayout = LinearLayout(this)
        linearLayout.orientation = LinearLayout.VERTICAL
        viewGroup.addView(linearLayout)

        val inflater = LayoutInflater.from(this)
        val layoutId = getLayoutId()
        inflater.inflate(layoutId,linearLayout,true)
        setStatusBarFont(false)
        initView()
    }


    /**
     * isBlack selects dark status-bar icons, and initParentView passes false. The window is set to
     * fit system windows, so content starts below the bar.
     */
    fun setStatusBarFont(isBlack: Boolean) {
        StatusBarCompat.setFitsSystemWindows(window, true)
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#2b76c0"), isBlack)
    }
}
