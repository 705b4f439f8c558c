/*
 * Sends the two home-banner requests and reports each stage to an HttpCallBackInterface. Each
 * request is composed with RxScheduler.Obs_io_main() and bound to owner so AutoDispose disposes it
 * at ON_DESTROY. Its Observer turns subscribe into onStart, a response into onSuccess or onErr,
 * and either terminal event into onComplete. Both methods share this pipeline and differ only in
 * the API call and the response type.
 */
package com.quasario.beilei.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.home.BannerBean
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class HomeBannerModel {
    /**
     * 首页轮播图
     */
    fun homeBanner(owner: LifecycleOwner, bankId: String, callBack: HttpCallBackInterface<BaseDataResponse<BannerBean>>) {
        // With no HttpUtils instance the method returns without calling callBack at all, so
        // onStart and onComplete never arrive either.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.homeBanner(bankId)
                    .compose(RxScheduler.Obs_io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<BaseDataResponse<BannerBean>> {
                        override fun onComplete() {
                            callBack.onComplete()
                        }

                        override fun onSubscribe(d: Disposable?) {
                            callBack.onStart()
                        }

                        override fun onNext(t: BaseDataResponse<BannerBean>?) {
                            // A null response goes to onErr with an empty message; any non-null
                            // response goes to onSuccess, whatever its status fields hold.
                            if (t == null) {
                                callBack.onErr("")
                            } else {
                                callBack.onSuccess(t)
                            }
                        }

                        override fun onError(e: Throwable?) {
                            // Rx ends a failed stream with onError alone and never calls
                            // onComplete, so it is called here; a request that finishes either way
                            // ends in exactly one callBack.onComplete.
                            Log.e("onError", e?.message)
                            callBack.onErr("请求异常")
                            callBack.onComplete()
                        }
                    })
        }
    }

    /**
     * 添加首页轮播图（销冠、首单、末位）
     */
    fun addHomeBanner(owner: LifecycleOwner, map: Map<String, Any?>, callBack: HttpCallBackInterface<BaseResponse>) {
        if (HttpUtils.getInstance() != null) {
            // The request body is built from map by getBody, and the reply is a plain BaseResponse
            // with no payload.
            HttpUtils.getInstance()!!.getApi!!.addHomeBanner(HttpUtils.getInstance()!!.getBody(map))
                    .compose(RxScheduler.Obs_io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<BaseResponse> {
                        override fun onComplete() {
                            callBack.onComplete()
                        }

                        override fun onSubscribe(d: Disposable?) {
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
                            // Same failure path as homeBanner: log the message, report a fixed
                            // generic error, then close with onComplete.
                            Log.e("onError", e?.message)
                            callBack.onErr("请求异常")
                            callBack.onComplete()
                        }
                    })
        }
    }
}
