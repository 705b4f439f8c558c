/*
 * Submits a broadcast built from a map and reports the BaseDataResponse<String> result through an
 * HttpCallBackInterface. broadcastSubmit converts the map with HttpUtils.getBody, calls the API's
 * broadcastSubmit, composes the stream with RxScheduler.Obs_io_main and binds it to the owner's
 * lifecycle. An anonymous Observer relays start, value, error and completion to the callback in
 * that order.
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

class BroadcastSubmitModel {
    /**
     * Unlike the HashMap-based models, this takes a read-only Map whose values may be null, and it
     * passes them on to getBody unchanged.
     */
    fun broadcastSubmit(
        owner: LifecycleOwner,
        map: Map<String, Any?>,
        callBack: HttpCallBackInterface<BaseDataResponse<String>>
    ) {
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.broadcastSubmit(HttpUtils.getInstance()!!.getBody(map))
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
                        // A null value is reported through onErr with an empty message; only a
                        // non-null response reaches onSuccess.
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        // Failures always produce onErr followed by onComplete, so a caller that
                        // hides a loading state in onComplete still does so after an error.
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
