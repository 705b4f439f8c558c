/*
 * Saves the link between a message id and a broadcast id on the server and reports the bare
 * BaseResponse through an HttpCallBackInterface. saveBroadcastMsgId passes both strings to the API
 * as they are, with no map or body step, then composes the stream with RxScheduler.Obs_io_main and
 * binds it to the owner's lifecycle. An anonymous Observer turns Rx events into callback calls.
 */
package com.quasario.beilei.model.broadcast

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BroadcastSaveMsgIdModel {
    fun saveBroadcastMsgId(
        owner: LifecycleOwner,
        msgId: String,
        broadcastId: String,
        callBack: HttpCallBackInterface<BaseResponse>
    ) {
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.saveBroadcastMsgId(msgId, broadcastId)
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseResponse> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The Disposable is not kept, so the request can only be cancelled through
                        // the lifecycle binding, not by the caller.
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse?) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // Called after onErr so the callback's end handling also runs on failure,
                        // since Rx will not call onComplete after onError.
                        callBack.onComplete()
                    }
                })
        }
    }
}
