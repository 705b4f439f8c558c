/*
 * Requests a ProductBean list from the collectProducts endpoint, sending the bankId stored in MMKV
 * together with the given query map. A subscribed request reaches the callback as onStart, then
 * onSuccess or onErr, then onComplete, and delivery stops once the owner reaches ON_DESTROY.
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
import com.tencent.mmkv.MMKV

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class CollectProductsModel {
    fun collectProducts(owner: LifecycleOwner, map: HashMap<String, String>,
                        callBack: HttpCallBackInterface<BaseListResponse<ProductBean>>) {
        // If HttpUtils has no instance, nothing is sent and no callback runs; a null getApi on the
        // next line throws a NullPointerException through the !! operator instead.
        if (HttpUtils.getInstance() != null) {
            val getApi = HttpUtils.getInstance()!!.getApi!!
            // bankId is read from the default MMKV store on each call. If the key is missing or
            // the store is null, an empty string is sent as the first argument, ahead of map.
            getApi.collectProducts(MMKV.defaultMMKV()?.decodeString("bankId","")?:"", map).compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable<BaseListResponse<ProductBean>>(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : Observer<BaseListResponse<ProductBean>> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(productBaseListResponse: BaseListResponse<ProductBean>?) {
                        if (productBaseListResponse == null) {
                            // A null response goes to onErr with an empty message, never to
                            // onSuccess.
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(productBaseListResponse)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message)
                        callBack.onErr("请求异常")
                        // This closes the failure path with onComplete, because RxJava skips
                        // onComplete after onError.
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }
                })
        }
    }
}
