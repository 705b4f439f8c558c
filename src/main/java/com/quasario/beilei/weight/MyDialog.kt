package com.quasario.beilei.weight

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.quasario.beilei.R

/**
 * 包着给定 View 的对话框：居中、底部整宽、底部全屏，返回时已显示
 */
object MyDialog {
    fun myCenterDialog(context: Context, view: View): Dialog =
        show(context, view, R.style.BottomDialog, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT)

    fun myBottomDialog(context: Context, view: View): Dialog =
        show(context, view, R.style.BottomDialog, Gravity.BOTTOM, WindowManager.LayoutParams.WRAP_CONTENT)

    fun myBottomFullDialog(context: Context, view: View): Dialog =
        show(context, view, R.style.FullDialog, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT)

    private fun show(context: Context, view: View, style: Int, gravity: Int, height: Int): Dialog {
        val dialog = Dialog(context, style)
        dialog.setContentView(view)
        dialog.window?.let {
            it.setGravity(gravity)
            // Only bottom dialogs get the slide animation.
            if (gravity == Gravity.BOTTOM) it.setWindowAnimations(R.style.BottomDialog_Animation)
            // Centre dialogs wrap both ways. Bottom dialogs take the full width, and their height
            // is wrap or full as the caller chose.
            it.setLayout(if (gravity == Gravity.CENTER) WindowManager.LayoutParams.WRAP_CONTENT
                         else WindowManager.LayoutParams.MATCH_PARENT, height)
        }
        // The dialog is returned already showing.
        dialog.show()
        return dialog
    }
}
