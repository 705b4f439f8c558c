/*
 * Requests bank-outlet ranking data from the shared HttpUtils API and passes the single-object
 * BaseDataResponse to the callback. getBody turns the map into the request body, the Obs_io_main
 * transformer is applied, and AutoDispose disposes the subscription when the owner reaches
 * ON_DESTROY. The callback order is onStart on subscribe, then one onSuccess or onErr per emitted
 * response, then onComplete.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.BankOutletsRankBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BankOutletsRankModel {
    fun bankOutletsRank(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseDataResponse<BankOutletsRankBean>>
    ) {
        // A missing HttpUtils instance skips the request entirely, and the callback receives no
        // signal.
        if (HttpUtils.instance != null) {
            HttpUtils.instance!!.getApi!!.bankOutletsRank(HttpUtils.instance!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : Observer<BaseDataResponse<BankOutletsRankBean>> {

                    override fun onComplete() {
                        callBack.onComplete()

                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<BankOutletsRankBean>) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    // A failure produces a log entry, an onErr call with a fixed message and an
                    // explicit onComplete, which matches the final call on the success path.
                    override fun onError(e: Throwable) {
                        Log.e("onError", e?.message)

                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
