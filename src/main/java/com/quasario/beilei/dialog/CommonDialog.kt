/*
 * Shows a centred message dialog with confirm and cancel buttons, and reports only a confirm tap
 * to the caller through TargetObtainInterface.confirm(). The view lookups in onCreate rely on
 * setContentView having run first, and the window width is set after the layout is attached.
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

class CommonDialog(context: Context, var content: String? = "", private val callBack: TargetObtainInterface) : Dialog(context, R.style.BottomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        window?.setGravity(Gravity.CENTER)
        val attributes = window?.attributes
        // The width is the full screen width minus ScreenUtils.dip2px(context, 80f), which leaves
        // that margin split across both sides.
        attributes?.width = ScreenUtils.getScreenWidthPx(context) - ScreenUtils.dip2px(context, 80f)
        window?.attributes = attributes
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // confirm() runs before dismiss(), so the callback runs while the dialog is still
            // showing.
            callBack.confirm()
            dismiss()
        }
        // Cancel, or a tap outside, closes the dialog without telling the callback.
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
