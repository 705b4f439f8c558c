/*
 * Builds a screen with a shared title bar stacked above each subclass's own layout. It then hands
 * the bar's controls to the subclass through setters and overridable click hooks. initParentView
 * replaces the content view and inflates the bar and getLayoutId() into one vertical column. It
 * colors the status bar from bgcolor, wires the clicks and finally calls initView. The setters
 * look their views up by id on every call, so they work only after that inflation, from initView
 * onward.
 */
package com.quasario.beilei.base

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quasario.beilei.R
import com.quasario.beilei.utils.AppUtils
import com.githang.statusbar.StatusBarCompat

abstract class BaseTitleActivity  : BaseActivity() {

    private lateinit var viewGroup: ViewGroup
    private lateinit var linearLayout: LinearLayout
    /**
     * Default bar and status bar color. setBg updates it, but the status bar picks up the new
     * value only on the next setStatusBarFont call.
     */
    var bgcolor=Color.parseColor("#2b76c0")

    override fun getParentLayoutId(): Int {
        return R.layout.activity_base_title
    }

    override fun initParentView() {

        // Clearing the content root discards anything set there before, so the column built below
        // becomes its only child.
        viewGroup = findViewById<View>(android.R.id.content) as ViewGroup
        viewGroup.removeAllViews()

        linearLayout = LinearLayout(this)
        linearLayout!!.orientation = LinearLayout.VERTICAL
        viewGroup!!.addView(linearLayout)

        val inflater = LayoutInflater.from(this)
        // The title bar is inflated first so it stays above the subclass layout in the vertical
        // column.
        inflater.inflate(R.layout.activity_base_title, linearLayout, true)

        //将子类的布局添加到父类中
        val inflater_ = LayoutInflater.from(this)
        inflater_.inflate(getLayoutId(), linearLayout, true)
        // Runs with the default bgcolor and light status bar text. A subclass wanting another
        // color calls setBg and then setStatusBarFont again.
        setStatusBarFont(false)

        findViewById<ImageView>(R.id.ibtn_base_left).setOnClickListener {
            onClickILeft()
        }
        findViewById<ImageView>(R.id.ibtn_base_right).setOnClickListener {
            onClickIRight()
        }
        findViewById<TextView>(R.id.tv_base_left).setOnClickListener {
            onClickLeft()
        }
        findViewById<TextView>(R.id.tv_base_right).setOnClickListener {
            onClickRight()
        }
        // Both the plain text right button and the icon-plus-text right layout route to
        // onClickRight.
        findViewById<LinearLayout>(R.id.layout_base_right).setOnClickListener {
            onClickRight()
        }

        // Called last so the subclass can reach both its own views and the title bar views.
        initView()
    }

    /**
     * The base click hooks only hide the soft keyboard. Subclasses override them to add their own
     * actions.
     */
    open fun onClickIRight() {
        AppUtils.hideSoftInput( this)
    }

    /**
     * Default back behavior hides the keyboard and closes the activity. Override it to keep the
     * screen open.
     */
    open fun onClickILeft() {
        AppUtils.hideSoftInput( this)
        finish()
    }

    open fun onClickLeft(){
        AppUtils.hideSoftInput( this)
    }

    open fun onClickRight(){
        AppUtils.hideSoftInput( this)
    }
    /**
     * 导入子类的布局
     *
     * @return 子类布局资源 id
     */
    abstract fun getLayoutId(): Int


    abstract fun initView()


    /**
     * 设置顶部背景颜色
     */
    fun setBg(color: Int) {
        bgcolor=color
        findViewById<LinearLayout>(R.id.layout_top).setBackgroundColor(color)
    }

    fun showUnderLine(){
        findViewById<ImageView>(R.id.iv_line).visibility =View.VISIBLE
    }

    fun hideUnderLine(){
        findViewById<ImageView>(R.id.iv_line).visibility =View.GONE
    }

    /**
     * 设置顶部背景图片
     */
    fun setBgDrawable(drawable: Int) {
        findViewById<LinearLayout>(R.id.layout_top).setBackgroundResource(drawable)
    }

    /**
     * 设置状态栏背景色及字体颜色
     */
    fun setStatusBarFont(isBlack: Boolean) {
        StatusBarCompat.setFitsSystemWindows(window, true)
        // isBlack picks dark status bar text. bgcolor is read at call time, so the call order
        // relative to setBg matters.
        StatusBarCompat.setStatusBarColor(this, bgcolor, isBlack)
    }

    /**
     * 设置标题
     *
     * @param s 标题内容
     */
    fun setOnTitle(s: String) {
        this.findViewById<TextView>(R.id.tv_base_title).text = "" + s
        // Both the title container and the text view are made visible, since either one hidden
        // would hide the title.
        findViewById<RelativeLayout>(R.id.layout_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_title).visibility = View.VISIBLE
    }

    fun setOnTitle(s: String, color: Int) {
        this.findViewById<TextView>(R.id.tv_base_title).text = "" + s
        this.findViewById<TextView>(R.id.tv_base_title).setTextColor(color)
        this.findViewById<RelativeLayout>(R.id.layout_title).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.tv_base_title).visibility = View.VISIBLE
    }

    /**
     * 设置ImageButton左侧按钮
     */
    fun setIBtnLeft(drawable: Int) {
        // Each setter makes its control visible before filling it, so calling it is enough to show
        // that control.
        findViewById<ImageView>(R.id.ibtn_base_left).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ibtn_base_left).setImageResource(drawable)
    }

    /**
     * 设置ImageButton右侧按钮
     */
    fun setIBtnRight(drawable: Int) {
        findViewById<ImageView>(R.id.ibtn_base_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ibtn_base_right).setImageResource(drawable)
    }

    /**
     * 设置左侧按钮
     *
     * @param s 内容文字
     */
    fun setLeft(s: String) {
        findViewById<TextView>(R.id.tv_base_left).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_left).text = "" + s
    }

    fun setLeft(s: String, color:Int) {
        findViewById<TextView>(R.id.tv_base_left).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_left).text = "" + s
        findViewById<TextView>(R.id.tv_base_left).setTextColor(color)
    }

    /**
     * 设置右侧按钮
     *
     * @param s 内容文字
     */
    fun setRight(s: String) {
        findViewById<TextView>(R.id.tv_base_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_right).text = "" + s
    }

    fun setRight(s: String, color: Int) {
        findViewById<TextView>(R.id.tv_base_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_right).text = "" + s
        findViewById<TextView>(R.id.tv_base_right).setTextColor(color)
    }

    /**
     * 设置layout方式右侧按钮
     *
     * @param s 内容文字
     */
    fun setLayoutRight(s: String,  color: Int,  res: Int) {
        findViewById<LinearLayout>(R.id.layout_base_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_right_icon).text = "" + s
        findViewById<TextView>(R.id.tv_base_right_icon).setTextColor(color)
        findViewById<ImageView>(R.id.iv_base_icon_right).setImageResource(res)
    }

    fun setLayoutRight(s: String, res: Int) {
        findViewById<LinearLayout>(R.id.layout_base_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_base_right_icon).text = "" + s
        findViewById<ImageView>(R.id.iv_base_icon_right).setImageResource(res)
    }

    fun setLayoutRightSize(size: Int) {
        // The size is applied in sp, so 14 gives 14sp text that follows the user's font scale.
        findViewById<TextView>(R.id.tv_base_right_icon).setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    companion object
}
