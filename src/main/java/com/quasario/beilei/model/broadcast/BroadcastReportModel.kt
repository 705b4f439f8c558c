/*
 * Submits a broadcast report built from a map and relays the result to an HttpCallBackInterface.
 * The method is named broadcastSubmit but calls the API's broadcastReport, after converting the
 * map with HttpUtils.getBody. The stream runs through RxScheduler.Obs_io_main and is disposed at
 * the owner's ON_DESTROY, and an anonymous Observer forwards each event to the callback.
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

class BroadcastReportModel {
    fun broadcastSubmit(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseDataResponse<String>>
    ) {
        if (HttpUtils.getInstance() != null) {
            // getApi!! is evaluated before subscribing, so a null API throws NullPointerException
            // straight to the caller instead of reaching onError or the callback.
            HttpUtils.getInstance()!!.getApi!!.broadcastReport(HttpUtils.getInstance()!!.getBody(map))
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
                        // The throwable is only logged; the callback receives a fixed message, so
                        // callers cannot tell one failure cause from another.
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
