/*
 * Fetches bank-outlet process data through the shared HttpUtils API and forwards the Rx result to
 * a callback. Unlike the other statistics models, it hands the string map and the bankIds list to
 * the API call as they are, without going through getBody. The subscription ends at the owner's
 * ON_DESTROY event. The callback sees onStart first, then onSuccess or onErr, then onComplete.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.BankoutletsProcessBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BankOutletsProcessModel {

    fun bankoutletsProcess(owner: LifecycleOwner,
                         map: HashMap<String, String>,
                         bankIds: List<String>,
                         callBack: HttpCallBackInterface<BaseListResponse<BankoutletsProcessBean>>) {
        // With no HttpUtils instance nothing is sent and no callback method is called.
        if(HttpUtils.instance!= null) {
            HttpUtils.instance!!.getApi!!.bankoutletsProcess(map,bankIds)
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable<BaseListResponse<BankoutletsProcessBean>>(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseListResponse<BankoutletsProcessBean>> {

                    override fun onComplete() {
                        callBack.onComplete()

                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<BankoutletsProcessBean>) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    // onComplete is called after onErr so that success and failure both reach the
                    // same completion handling.
                    override fun onError(e: Throwable) {
                        Log.e("onError", e?.message)

                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }

    }
}
