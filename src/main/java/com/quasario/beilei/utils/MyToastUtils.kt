/*
 * Shows centered toasts through ToastUtils using the app's own layouts. Each method sets the
 * layout and gravity before it shows the toast.
 */
package com.quasario.beilei.utils

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.quasario.beilei.R
import com.hjq.toast.ToastUtils

object MyToastUtils {

    fun commonToast(str:String){
        ToastUtils.setView(R.layout.toast_common_textview)
        ToastUtils.setGravity(Gravity.CENTER,0,0)
        val view: View = ToastUtils.getView()
        // The text goes into the custom layout's tv_content view, and it is also passed to show.
        val tv: TextView = view.findViewById(R.id.tv_content)
        tv.setText(str)
        ToastUtils.show(str)
    }


    fun customGroupTransfer(){
        ToastUtils.setView(R.layout.toast_transfer_success)
        ToastUtils.setGravity(Gravity.CENTER,0,0)
        // The layout supplies what is shown; "1" is just the text handed to show.
        ToastUtils.show("1")
    }

}
