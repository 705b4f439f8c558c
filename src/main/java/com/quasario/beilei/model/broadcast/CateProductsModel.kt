/*
 * Requests a list of ProductBean records from the productsCate endpoint, filtered by the given map
 * of query parameters, and reports the outcome through an HttpCallBackInterface. AutoDispose ties
 * the subscription to the owner's lifecycle and disposes it at ON_DESTROY, after which no callback
 * method runs.
 */
package com.quasario.beilei.model.broadcast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.broadcast.ProductBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class CateProductsModel {
    fun cateProducts(owner: LifecycleOwner, map: HashMap<String, String>,
                     callBack: HttpCallBackInterface<BaseListResponse<ProductBean>>) {
        // With no HttpUtils instance the method returns at once, and no callback method is ever
        // called, not even onStart or onComplete.
        if (HttpUtils.getInstance() != null) {
            val getApi = HttpUtils.getInstance()!!.getApi!!
            getApi.productsCate(map).compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable<BaseListResponse<ProductBean>>(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : Observer<BaseListResponse<ProductBean>> {
                    override fun onSubscribe(d: Disposable) {
                        // onStart is the first callback for any request that gets subscribed.
                        callBack.onStart()
                    }

                    override fun onNext(productBaseListResponse: BaseListResponse<ProductBean>?) {
                        if (productBaseListResponse == null) {
                            // A null response is not passed to onSuccess; it is reported as an
                            // error with an empty message.
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(productBaseListResponse)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message)
                        callBack.onErr("请求异常")
                        // RxJava never calls onComplete after onError, so it is called here by
                        // hand. Every subscribed request therefore ends with onComplete, on
                        // failure as well as on success.
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }
                })
        }
    }
}
