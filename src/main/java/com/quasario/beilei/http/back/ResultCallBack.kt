/*
 * No-op base callback to override selectively; its onErr toasts the message only when it is
 * non-empty.
 */
package com.quasario.beilei.http.back

import com.quasario.beilei.utils.MyToastUtils

open class ResultCallBack<T: Any?> : HttpCallBackInterface<T>{
    override fun onSuccess(t: T) {

    }

    override fun onErr(msg: String?) {
        if (!msg.isNullOrEmpty()){
            MyToastUtils.commonToast(msg)
        }
    }

    override fun onStart() {
    }

    override fun onComplete() {
    }

}
