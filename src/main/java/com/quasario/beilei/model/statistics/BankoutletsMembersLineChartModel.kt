/*
 * Fetches statistics line-chart data over HTTP and hands each result to a caller-supplied
 * HttpCallBackInterface. Each of the three methods builds its request from the shared HttpUtils
 * singleton and composes it with RxScheduler.Obs_io_main. Each also ties the request to the
 * owner's lifecycle so it is disposed at ON_DESTROY. Stream events reach the callback in the order
 * onStart, then onSuccess or onErr, then onComplete. The methods share no state, so they can be
 * called in any order.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.BankoutletsLineChartBean
import com.quasario.beilei.bean.statistics.MemberLineChartBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BankoutletsMembersLineChartModel {
    /**
     * 获取日期集合
     */
    fun getDates(owner: LifecycleOwner, callBack: HttpCallBackInterface<BaseListResponse<String>>) {
        // When HttpUtils has no instance the method returns silently, so the callback receives no
        // onStart, result or onComplete at all. getApi is still force-unwrapped and throws if it
        // is null.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.getDates().compose(RxScheduler.Obs_io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<BaseListResponse<String>> {
                        override fun onSubscribe(d: Disposable?) {
                            // onStart fires as soon as the subscription is made, before any
                            // response arrives.
                            callBack.onStart()
                        }

                        override fun onNext(t: BaseListResponse<String>?) {
                            // A null item is reported through onErr with an empty message, but the
                            // stream is not ended, so onComplete still follows.
                            if (null != t) {
                                callBack.onSuccess(t)
                            } else {
                                callBack.onErr("")
                            }
                        }

                        override fun onError(e: Throwable?) {
                            Log.e("onError", e?.message)
                            // RxJava does not call onComplete after onError, so it is called here
                            // by hand. This keeps onComplete the single final event for both
                            // outcomes. The throwable's message goes only to the log, and the
                            // callback gets the fixed message instead.
                            callBack.onErr("请求异常")
                            callBack.onComplete()
                        }

                        override fun onComplete() {
                            callBack.onComplete()
                        }
                    })
        }
    }

    /**
     * 网点代表折线图
     */
    fun bankoutletsLineChart(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: HttpCallBackInterface<BaseListResponse<BankoutletsLineChartBean>>) {
        if (HttpUtils.getInstance() != null) {
            // The parameter map is passed through HttpUtils.getBody to form the request body,
            // whereas getDates sends no parameters.
            HttpUtils.getInstance()!!.getApi!!.bankoutletsLineChart(HttpUtils.getInstance()!!.getBody(map)).compose(RxScheduler.Obs_io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<BaseListResponse<BankoutletsLineChartBean>> {
                        override fun onSubscribe(d: Disposable?) {
                            callBack.onStart()
                        }

                        override fun onNext(t: BaseListResponse<BankoutletsLineChartBean>?) {
                            if (null != t) {
                                callBack.onSuccess(t)
                            } else {
                                callBack.onErr("")
                            }
                        }

                        override fun onError(e: Throwable?) {
                            Log.e("onError", e?.message)
                            callBack.onErr("请求异常")
                            callBack.onComplete()
                        }

                        override fun onComplete() {
                            callBack.onComplete()
                        }
                    })
        }
    }

    /**
     * 会员折线图
     */
    fun memberLineChart(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: HttpCallBackInterface<BaseListResponse<MemberLineChartBean>>) {
        if (HttpUtils.getInstance() != null) {
            // Same flow as bankoutletsLineChart, differing only in the endpoint called and the
            // bean type delivered to the callback.
            HttpUtils.getInstance()!!.getApi!!.memberLineChart(HttpUtils.getInstance()!!.getBody(map)).compose(RxScheduler.Obs_io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<BaseListResponse<MemberLineChartBean>> {
                        override fun onSubscribe(d: Disposable?) {
                            callBack.onStart()
                        }

                        override fun onNext(t: BaseListResponse<MemberLineChartBean>?) {
                            if (null != t) {
                                callBack.onSuccess(t)
                            } else {
                                callBack.onErr("")
                            }
                        }

                        override fun onError(e: Throwable?) {
                            Log.e("onError", e?.message)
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
