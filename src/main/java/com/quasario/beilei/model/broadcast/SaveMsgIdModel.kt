/*
 * Sends msgId together with broadcastId to the saveMsgId endpoint and forwards the BaseResponse to
 * the callback. The subscription is tied to the owner's lifecycle and stops at ON_DESTROY.
 */
package com.quasario.beilei.model.broadcast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseResponse

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class SaveMsgIdModel {
    fun saveMsgId(owner: LifecycleOwner, msgId:String, broadcastId:String,
                      callBack: HttpCallBackInterface<BaseResponse>) {
        // With no HttpUtils instance the request is never made, and onStart and onComplete never
        // fire.
        if (HttpUtils.getInstance() != null) {
            val getApi = HttpUtils.getInstance()!!.getApi!!
            // Argument order is fixed: msgId goes first and broadcastId second, both passed
            // unchanged.
            getApi.saveMsgId(msgId,broadcastId).compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable<BaseResponse>(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : Observer<BaseResponse> {
                    override fun onSubscribe(d: Disposable) {
                        // onStart is called as soon as the subscription begins.
                        callBack.onStart()
                    }

                    override fun onNext(productBaseListResponse: BaseResponse?) {
                        // A null BaseResponse is sent to onErr with an empty message rather than
                        // to onSuccess.
                        if (productBaseListResponse == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(productBaseListResponse)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message)
                        callBack.onErr("请求异常")
                        // This ends the failure path with onComplete, because RxJava does not call
                        // onComplete after onError.
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }
                })
        }
    }
}
