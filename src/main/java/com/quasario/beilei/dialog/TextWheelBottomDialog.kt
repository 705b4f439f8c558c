/*
 * Shows a bottom sheet with a title and a wheel picker over the given strings, and reports the
 * chosen index and text to a SelectTextWheelInterface on confirm. onCreate sizes the window to the
 * full screen width and binds an ArrayWheelAdapter over the same array that confirm later indexes.
 * The wheel starts at the first entry. Cancel, or a tap outside the dialog, closes it without
 * calling back.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.quasario.beilei.R
import com.quasario.beilei.utils.ScreenUtils
import com.quasario.beilei.weight.wheel.ArrayWheelAdapter
import com.quasario.beilei.weight.wheel.WheelView

class TextWheelBottomDialog(context: Context, val strings: Array<out String?>,val title: String,val callBack: SelectTextWheelInterface) : Dialog(context, R.style.BottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wheel_text)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        val lp = window?.attributes
        lp?.width = ScreenUtils.getScreenWidthPx(context)
        window?.attributes = lp
        setCanceledOnTouchOutside(true)
        val mWheelView = findViewById<WheelView>(R.id.wheel)
        mWheelView.viewAdapter = ArrayWheelAdapter(context, strings)
        // 显示几个选项
        mWheelView.visibleItems = 5
        mWheelView.currentItem = 0
        mWheelView.drawShadows = true
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // The wheel's currentItem indexes straight into strings because the adapter was built
            // from that same array. The position passed back is that same index.
            val select=strings[mWheelView.currentItem]
            // An entry left null (an array made with arrayOfNulls) gives no result.
            if (select != null) {
                callBack.onResult(mWheelView.currentItem,select)
            }
            dismiss()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
