/*
 * Posts the day-ranking query built from a caller's parameter map and returns a single DayRankBean
 * wrapped in BaseDataResponse, rather than the list responses the other statistics models use.
 * Events reach the HttpCallBackInterface in the order onStart, then onSuccess or onErr, then
 * onComplete. The subscription is disposed when the owner hits ON_DESTROY.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.DayRankBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class DayRankModel {

    /**
     * 日排行
     */
    fun dayRank(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: HttpCallBackInterface<BaseDataResponse<DayRankBean>>) {
        // With no HttpUtils instance the request is skipped and the callback hears nothing.
        if (HttpUtils.getInstance() != null) {
            // The parameter map is converted by HttpUtils.getBody into the request body sent to
            // dayRank.
            HttpUtils.getInstance()!!.getApi!!.dayRank(HttpUtils.getInstance()!!.getBody(map)).compose(RxScheduler.Obs_io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<BaseDataResponse<DayRankBean>> {
                        override fun onSubscribe(d: Disposable?) {
                            callBack.onStart()
                        }

                        override fun onNext(t: BaseDataResponse<DayRankBean>?) {
                            // A null response is passed on as onErr with an empty message, but the
                            // stream keeps going, so onComplete still follows.
                            if (null != t) {
                                callBack.onSuccess(t)
                            } else {
                                callBack.onErr("")
                            }
                        }

                        override fun onError(e: Throwable?) {
                            Log.e("onError", e?.message)
                            callBack.onErr("请求异常")
                            // onComplete is invoked after onErr so that success and failure both
                            // end with the same final callback.
                            callBack.onComplete()
                        }

                        override fun onComplete() {
                            callBack.onComplete()
                        }
                    })
        }
    }
}
