/*
 * Sends a message id to the delBroadcastMsgId endpoint and forwards the BaseResponse to the
 * callback. The request lasts until the owner's ON_DESTROY, and a subscribed request produces
 * onStart, then onSuccess or onErr, then a closing onComplete.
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

class DelMsgIdModel {
    /**
     * msgId is passed unchanged as the only value sent with the request.
     */
    fun saveMsgId(owner: LifecycleOwner, msgId:String,
                        callBack: HttpCallBackInterface<BaseResponse>) {
        // Without an HttpUtils instance the call is skipped and the callback is left untouched.
        if (HttpUtils.getInstance() != null) {
            val getApi = HttpUtils.getInstance()!!.getApi!!
            getApi.delBroadcastMsgId(msgId).compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable<BaseResponse>(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : Observer<BaseResponse> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(productBaseListResponse: BaseResponse?) {
                        // A null BaseResponse becomes onErr with an empty message.
                        if (productBaseListResponse == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(productBaseListResponse)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // The failure is logged under the tag onError. The fixed error text then
                        // goes to onErr, followed by onComplete, since RxJava ends a failed stream
                        // without calling onComplete.
                        Log.e("onError", e.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }
                })
        }
    }
}
