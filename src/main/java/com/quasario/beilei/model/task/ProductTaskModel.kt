/*
 * Fetches the products for one bank from productsTargetObtain so the caller can fill a product
 * dropdown, and passes the list response to an HttpCallBackInterface. The call is scoped to the
 * owner's lifecycle and is disposed at ON_DESTROY. Each completed request walks the callback
 * through onStart, then onSuccess or onErr, then onComplete.
 */
package com.quasario.beilei.model.task

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 获取银行下拉产品,指标获取使用
 */
class ProductTaskModel {
    fun products(
        owner: LifecycleOwner,
        bankId: String,
        callBack: HttpCallBackInterface<BaseListResponse<ProductTargetObtainBean>>
    ) {
        // When HttpUtils has no instance, the call is skipped and the callback is left untouched.
        // A caller waiting for onComplete to hide a loading state would wait forever.
        if(HttpUtils.getInstance()!=null){
            // The bankId is forwarded as given; an empty string is not rejected here.
            HttpUtils.getInstance()!!.getApi!!
                .productsTargetObtain(bankId)
                .compose(RxScheduler.Obs_io_main())
                .to<ObservableSubscribeProxy<BaseListResponse<ProductTargetObtainBean>>>(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object: Observer<BaseListResponse<ProductTargetObtainBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<ProductTargetObtainBean>?) {
                        // A null list response is reported as onErr with an empty message instead
                        // of onSuccess.
                        if(t==null){
                            callBack.onErr("")
                        }else{
                            callBack.onSuccess(t)
                        }
                    }

                    // The raw exception goes only to the log, and the callback gets a fixed
                    // message. onComplete follows explicitly, since RxJava stops after onError.
                    override fun onError(e: Throwable?) {
                        Log.e("onError",e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
