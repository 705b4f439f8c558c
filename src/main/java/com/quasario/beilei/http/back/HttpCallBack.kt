/*
 * Adapts a ResultCallBack to server replies: start and completion pass straight through, while
 * onSuccess routes by the BaseResponse code.
 */
package com.quasario.beilei.http.back

import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.utils.MyToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

open class HttpCallBack<T: Any?>(var call: ResultCallBack<T>): HttpCallBackInterface<T>{
    override fun onStart() {
        call.onStart()
    }

    override fun onComplete() {
        call.onComplete()
    }

    override fun onSuccess(t: T) {
        val code : String
        val msg : String
        when(t) {
            is BaseResponse -> {
                code = t.code.toString()
                msg = t.msg.toString()
            }
            else -> {
                code = "-1"
                msg = ""
            }
        }
        // Only "200" counts as success; a result that is not a BaseResponse gets "-1" and an empty
        // message, and codes 40110 and 40112 also post to the "relogin" bus.
        when (code) {
            "200" -> call.onSuccess(t)
            "40110","40112" -> {
                MyToastUtils.commonToast(msg)
                LiveEventBus.get<String>("relogin").post("")
                call.onErr(msg)
            }
            else -> {
                MyToastUtils.commonToast(msg)
                call.onErr(msg)
            }
        }
    }

    override fun onErr(msg: String?) {
        // The wrapped callback's default onErr then toasts msg too when it is non-empty.
        MyToastUtils.commonToast("请求失败")
        call.onErr(msg)
    }
}
