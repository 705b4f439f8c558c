/*
 * Shows a progress dialog through AppUtils when a request starts and dismisses it on completion,
 * after the base callbacks run.
 */
package com.quasario.beilei.http.back

import android.content.Context
import com.quasario.beilei.utils.AppUtils

open class DialogCallback<T>(var mContext: Context): ResultCallBack<T>() {
    override fun onStart() {
        super.onStart()
        AppUtils.showDialog(mContext)
    }

    override fun onComplete() {
        super.onComplete()
        AppUtils.dismissDialog()
    }
}
