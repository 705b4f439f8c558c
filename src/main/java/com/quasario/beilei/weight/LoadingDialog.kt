package com.quasario.beilei.weight

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quasario.beilei.R

/**
 * 加载中的对话框：转圈和一行提示，点外面不消失
 */
object LoadingDialog {
    fun createLoadingDialog(context: Context, msg: String): Dialog {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setPadding(60, 40, 60, 40)
        layout.setBackgroundColor(Color.parseColor("#CC000000"))
        layout.addView(ProgressBar(context))
        val tv = TextView(context)
        tv.setTextColor(Color.WHITE)
        // A blank message falls back to the default loading text.
        tv.text = if (msg.isBlank()) "加载中..." else msg
        layout.addView(tv)
        val dialog = Dialog(context, R.style.BottomDialog)
        dialog.setContentView(layout)
        // The back key cancels the dialog; taps outside do not.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With no dimming, only the dark box shows and the page behind keeps its look.
        dialog.window?.setDimAmount(0f)
        return dialog
    }
}
