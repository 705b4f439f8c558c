/*
 * Shows strings on a wheel picker in a bottom dialog. Confirm reports the picked index and its
 * string to callBack and closes the dialog, while cancel closes it without reporting.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.quasario.beilei.R
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.weight.wheel.ArrayWheelAdapter
import com.quasario.beilei.weight.wheel.WheelView

class ProductLineChartDialog(
    context: Context,
    strings: Array<String>,
    val callBack: SelectTextWheelInterface
) : Dialog(context, R.style.FullDialog) {
    /**
     * This field is set from the constructor argument in init and read in onCreate, both for the
     * wheel adapter and for the confirm lookup.
     */
    val strings: Array<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_line_chart)
        window?.setGravity(Gravity.BOTTOM)
        val params = window?.attributes //获取对话框当前的参数值

        // The width is the screen width minus the navigation and status bar heights, so 1080 - 126
        // - 72 = 882 px, while the height uses the full screen height.
        params?.width =
            ScreenUtils.getScreenWidthPx(context) - ScreenUtils.getNavigationBarHeight(
                context
            ) - ScreenUtils.getStatusBarHeight(context)
        params?.height = ScreenUtils.getScreenHeightPx(context)
        window?.setAttributes(params)
        setCanceledOnTouchOutside(true)
        val wheel = findViewById<WheelView>(R.id.wheel)
        wheel.viewAdapter = ArrayWheelAdapter(context, strings)
        // Five rows are visible, and the wheel starts on the first string.
        wheel.visibleItems = 5
        wheel.currentItem = 0
        wheel.setDrawShadows(true)
        findViewById<View>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // currentItem indexes the same array the wheel shows, so choosing index 2 of
                // ["a","b","c"] reports (2, "c").
                callBack.onResult(wheel.currentItem, strings[wheel.currentItem])
                dismiss()

            }
        })
        findViewById<View>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    init {
        this.strings = strings
    }
}
