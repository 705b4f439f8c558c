/*
 * Calls the API's collectCancelProduct endpoint for one bank product id and reports the outcome as
 * a plain BaseResponse to an HttpCallBackInterface. The request is tied to the owner's lifecycle
 * and produces onStart, then onSuccess or onErr, then onComplete.
 */
package com.quasario.beilei.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class CollectCancelProductModel {
    fun collectCancel(owner: LifecycleOwner, bankProductId: String, callBack:HttpCallBackInterface<BaseResponse>) {
        // Nothing is sent, and no callback fires, when HttpUtils.getInstance() is null.
        if (HttpUtils.getInstance() != null){
            HttpUtils.getInstance()!!.getApi!!.collectCancelProduct(bankProductId)
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseResponse> {

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    // onStart fires as soon as the subscription is made, before any response
                    // arrives, so a caller can show progress here.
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
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
