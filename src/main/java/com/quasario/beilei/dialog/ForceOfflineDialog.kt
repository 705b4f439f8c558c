/*
 * Shows a centred dialog that cannot be closed by a tap outside or by the back key, so it stays
 * until one of its two buttons is pressed. Each button first dismisses the dialog and then reports
 * the choice through TargetObtainInterface, as confirm() or cancel().
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.quasario.beilei.R
import com.quasario.beilei.utils.ScreenUtils

class ForceOfflineDialog(context: Context, private val callBack: TargetObtainInterface) : Dialog(context, R.style.BottomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_force_offline)
        window?.setGravity(Gravity.CENTER)
        val attributes = window?.attributes
        attributes?.width = ScreenUtils.getScreenWidthPx(context) - ScreenUtils.dip2px(context, 80f)
        window?.attributes = attributes
        setCanceledOnTouchOutside(false)
        // Together with the line above, this blocks both back-key and outside-touch dismissal,
        // which makes the buttons the only way out.
        setCancelable(false)
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // Here dismiss() comes before the callback, the opposite order from CommonDialog.
            dismiss()
            callBack.confirm()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            callBack.cancel()
        }
    }
}
