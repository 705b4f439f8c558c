/*
 * Shows a centered confirm-or-cancel dialog and passes the user's choice to a
 * TargetObtainInterface callback. Each button calls its matching callback method first and then
 * dismisses, so the callback runs while the dialog is still showing.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.quasario.beilei.R
import com.quasario.beilei.utils.ScreenUtils

class TargetObtainSaveDialog(context: Context, private val callBack: TargetObtainInterface) : Dialog(context, R.style.BottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_target_obtain)
        window?.setGravity(Gravity.CENTER)
        val lp = window?.attributes
        // The width is the screen width in pixels minus what ScreenUtils.dip2px returns for 80f.
        // The edited attributes must be assigned back to window.attributes for the new width to
        // take effect.
        lp?.width = ScreenUtils.getScreenWidthPx(context) - ScreenUtils.dip2px(context, 80f)
        window?.attributes = lp
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            callBack.confirm()
            dismiss()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            callBack.cancel()
            dismiss()
        }
    }
}
