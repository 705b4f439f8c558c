/*
 * Loads a broadcast template for a bank and template type and reports it through an
 * HttpCallBackInterface. broadcastTempletes passes bankId and templateType straight to the API's
 * broadcastTemplate, composes the result with RxScheduler.Obs_io_main and binds the subscription
 * to the owner's ON_DESTROY. An anonymous Observer turns each Rx event into the matching callback
 * call.
 */
package com.quasario.beilei.model.broadcast

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BroadcastTempleteModel {
    fun broadcastTempletes(
        owner: LifecycleOwner,
        bankId: String,
        templateType: String,
        callBack: HttpCallBackInterface<BaseDataResponse<BroadcastTemplate>>
    ) {
        // The instance is checked here but fetched again on the next line; if it is null, nothing
        // is sent and no callback fires.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.broadcastTemplate(bankId, templateType)
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseDataResponse<BroadcastTemplate>> {
                    // This runs only after a normal end; on failure the same callback is reached
                    // through onError instead.
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<BroadcastTemplate>?) {
                        // A null template response goes to onErr with an empty message rather than
                        // to onSuccess.
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // This completes the error path, so both normal and failed requests end
                        // with exactly one onComplete unless the lifecycle disposed the
                        // subscription first.
                        callBack.onComplete()
                    }
                })
        }
    }
}
