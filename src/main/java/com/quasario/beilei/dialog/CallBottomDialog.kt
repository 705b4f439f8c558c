/*
 * A bottom sheet shows one phone number. Tapping the call row passes the number to
 * AppUtils.callPhone and closes the sheet, and cancel just closes it. The window is as wide as the
 * screen and sits at the bottom with a slide animation, and tapping outside dismisses it.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.quasario.beilei.R
import com.quasario.beilei.utils.AppUtils
import com.quasario.beilei.utils.ScreenUtils

class CallBottomDialog(context: Context, val mobile: String) :
    Dialog(context, R.style.BottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_call)
        val window = this.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        val lp = window?.attributes
        lp?.width = ScreenUtils.getScreenWidthPx(context)
        // Only the width is changed here, so the height stays whatever the window already had.
        window?.attributes = lp
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.tv_mobile).text = mobile

        findViewById<View>(R.id.layout_call).setOnClickListener {
            AppUtils.callPhone(context, mobile)
            dismiss()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

    }
}
