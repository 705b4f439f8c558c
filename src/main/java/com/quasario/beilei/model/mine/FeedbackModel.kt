/*
 * Posts the caller's map to the API's feedback call, after HttpUtils.getBody has built a request
 * body from it, and reports the outcome through an HttpCallBackInterface. Callback events follow
 * the Rx stream: onStart at subscription, onSuccess or onErr for each item, and onComplete on
 * completion or after an error.
 */
package com.quasario.beilei.model.mine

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

class FeedbackModel {
    fun feedback(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseResponse>
    ) {
        // Without an HttpUtils instance the method does nothing, so the callback gets neither
        // onStart nor onComplete.
        if (HttpUtils.getInstance() != null) {
            // Because the subscription is disposed at ON_DESTROY, a request still running when the
            // owner is destroyed produces no further callback events.
            HttpUtils.getInstance()!!.getApi!!.feedback(HttpUtils.getInstance()!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : Observer<BaseResponse> {
                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse?) {
                        // Null items are routed to onErr, which keeps onSuccess for non-null
                        // responses only.
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                })
        }
    }
}
