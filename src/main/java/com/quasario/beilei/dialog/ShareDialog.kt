/*
 * Shows a full-width dialog at the bottom of the screen with two share options and a cancel
 * button. Cancel only dismisses the dialog, and tapping outside it does the same. Each share
 * option calls its own ShareInterface method and then dismisses.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.quasario.beilei.R
import com.quasario.beilei.utils.ScreenUtils

class ShareDialog(context: Context, private val callBack: ShareInterface) :
    Dialog(context, R.style.BottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        window?.setGravity(Gravity.BOTTOM)//底部弹出

        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        val lp = window?.attributes
        if (lp != null) {
            lp.width = ScreenUtils.getScreenWidthPx(context)
        }
        window?.attributes = lp

        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        findViewById<View>(R.id.tv_friends).setOnClickListener {
            callBack.friends()
            dismiss()
        }
        findViewById<View>(R.id.tv_wechat).setOnClickListener {
            callBack.wechat()
            dismiss()
        }
    }
}
