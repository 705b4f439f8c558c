/*
 * Fetches task-percentage data for bank outlets through the shared HttpUtils API and passes it to
 * a callback typed on BaseDataResponse. The map goes through getBody, the Obs_io_main transformer
 * is composed in, the subscription is bound to the owner's ON_DESTROY event, and Rx signals become
 * callback calls.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.BankoutletsTaskPercentBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BankOutletsTaskPercentModel {

    fun bankoutletsTaskPercent(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseDataResponse<BankoutletsTaskPercentBean>>
    ) {
        if (HttpUtils.instance != null) {
            HttpUtils.instance!!.getApi!!.bankoutletsTaskPercent(HttpUtils.instance!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : Observer<BaseDataResponse<BankoutletsTaskPercentBean>> {

                    override fun onComplete() {
                        callBack.onComplete()

                    }

                    // onStart fires as soon as the subscription is made, before any response
                    // arrives, so it is the first callback method to run. The Disposable passed in
                    // is not kept.
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<BankoutletsTaskPercentBean>) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    // Rx ends with onError instead of onComplete, so onComplete is called here by
                    // hand after onErr to let the caller's finishing step still run.
                    override fun onError(e: Throwable) {
                        Log.e("onError", e?.message)

                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }

    }
}
