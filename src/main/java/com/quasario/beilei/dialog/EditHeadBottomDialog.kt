/*
 * Shows a full-width bottom sheet that offers camera, album or cancel, and passes the first two
 * choices to an EditHeadInterface. Only the cancel button dismisses the sheet. After onCamera or
 * onAlbum it stays open, so whoever implements the callback has to close it.
 */
package com.quasario.beilei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.quasario.beilei.R
import com.quasario.beilei.utils.ScreenUtils

class EditHeadBottomDialog(context: Context, private val callBack: EditHeadInterface) : Dialog(context, R.style.BottomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_update)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        val attributes = window?.attributes
        // The width is the whole screen width with no margin, so the sheet spans edge to edge.
        attributes?.width = ScreenUtils.getScreenWidthPx(context)
        window?.attributes = attributes
        // A tap outside closes the sheet without any callback, the same as the cancel button.
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.tv_camera).setOnClickListener {
            callBack.onCamera()
        }
        findViewById<View>(R.id.tv_album).setOnClickListener {
            callBack.onAlbum()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
