/*
 * Fetches the customer-service list for a lifecycle owner and reports each stage of the request to
 * a HttpCallBackInterface. The call is bound to the owner, so it stops once the owner is
 * destroyed. The callback sees onStart first, then onSuccess or onErr, then onComplete.
 */
package com.quasario.beilei.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.mine.ServiceBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse

import android.util.Log

import io.reactivex.rxjava3.disposables.Disposable

class ServiceModel {

    fun customerService(owner: LifecycleOwner, callBack: HttpCallBackInterface<BaseListResponse<ServiceBean>>) {
        // When HttpUtils has no instance, the method returns without touching the callback, so the
        // caller gets neither onStart nor onComplete.
        if (HttpUtils.instance != null) {
            HttpUtils.instance!!.getApi!!.customerService()
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object :
                    io.reactivex.rxjava3.core.Observer<BaseListResponse<ServiceBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<ServiceBean>?) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        // RxJava sends no onComplete after onError, so it is called here to let
                        // the callback close out a failed request the same way as a finished one.
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }

}
