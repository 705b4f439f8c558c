/*
 * Fetches the list of MarketingMethods from the marketingMethods endpoint, which takes no request
 * parameters, and hands the BaseListResponse to the callback. AutoDispose disposes the
 * subscription when the owner reaches ON_DESTROY, so late responses are dropped; otherwise the
 * callback sees onStart, then onSuccess or onErr, then onComplete.
 */
package com.quasario.beilei.model.broadcast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.broadcast.MarketingMethods
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class MarketingMethodsModel {
    fun marketingMethods(owner: LifecycleOwner,
                     callBack: HttpCallBackInterface<BaseListResponse<MarketingMethods>>) {
        // When HttpUtils has no instance, the method does nothing and the caller gets no callback
        // at all.
        if (HttpUtils.getInstance() != null) {
            val getApi = HttpUtils.getInstance()!!.getApi!!
            getApi.marketingMethods().compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable<BaseListResponse<MarketingMethods>>(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : Observer<BaseListResponse<MarketingMethods>> {
                    override fun onSubscribe(d: Disposable) {
                        // onStart fires on subscription, before any network result arrives.
                        callBack.onStart()
                    }

                    override fun onNext(productBaseListResponse: BaseListResponse<MarketingMethods>?) {
                        // A null list response is reported through onErr with an empty message
                        // instead of onSuccess.
                        if (productBaseListResponse == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(productBaseListResponse)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message)
                        callBack.onErr("请求异常")
                        // onComplete is called after onErr here because RxJava ends an errored
                        // stream without onComplete. Callers thus see onComplete on both the
                        // success path and the failure path.
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }
                })
        }
    }
}
