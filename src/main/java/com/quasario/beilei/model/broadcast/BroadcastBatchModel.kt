/*
 * Sends a batch broadcast request and reports the outcome through an HttpCallBackInterface.
 * broadcastBatch turns the map into a body with HttpUtils.getBody, calls the API's broadcastBatch,
 * composes the stream with RxScheduler.Obs_io_main and ties it to the owner's lifecycle. An
 * anonymous Observer maps Rx events to the callback, so callers see onStart, then onSuccess or
 * onErr, then onComplete.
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
import com.quasario.beilei.http.result.BaseDataResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BroadcastBatchModel {
    fun broadcastBatch(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: HttpCallBackInterface<BaseDataResponse<String>>) {
        // When HttpUtils has no instance, the request is skipped and the callback gets no event at
        // all, not even onStart.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.broadcastBatch(HttpUtils.getInstance()!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseDataResponse<String>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<String>?) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // Rx ends a stream with either onError or onComplete, never both, so
                        // onComplete is called here by hand to close the failure path too.
                        callBack.onComplete()
                    }
                })
        }
    }
}
