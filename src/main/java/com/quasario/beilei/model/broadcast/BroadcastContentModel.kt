/*
 * Fetches broadcast content as a list response and reports it through an HttpCallBackInterface.
 * Unlike the body-based models, broadcastContent passes its string map straight to the API's
 * broadcastContent, with no getBody step. The stream is composed with RxScheduler.Obs_io_main,
 * bound to the owner's lifecycle, and an anonymous Observer relays each Rx event to the callback.
 */
package com.quasario.beilei.model.broadcast

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.broadcast.BroadcastContent
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BroadcastContentModel {
    fun broadcastContent(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: HttpCallBackInterface<BaseListResponse<BroadcastContent>>
    ) {
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.broadcastContent(map)
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseListResponse<BroadcastContent>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<BroadcastContent>?) {
                        if (t == null) {
                            // An empty message marks a missing value, which sets it apart from the
                            // fixed text that onError sends on a failed request.
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
