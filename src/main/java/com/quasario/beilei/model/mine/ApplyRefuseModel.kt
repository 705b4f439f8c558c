/*
 * Submits a userApplyId to the API's applyRefuse call and passes the BaseResponse back through an
 * HttpCallBackInterface. The observer turns Rx events into callback calls: the subscription into
 * onStart, each item into onSuccess or onErr, and both completion and error into onComplete.
 */
package com.quasario.beilei.model.mine

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class ApplyRefuseModel {
    fun applyRefuse(owner: LifecycleOwner,
                          userApplyId: String,
                          callBack: HttpCallBackInterface<BaseResponse>) {
        // When HttpUtils has no instance, nothing is sent and the callback stays silent.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.applyRefuse(userApplyId)
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseResponse> {
                    override fun onError(e: Throwable?) {
                        // Only the exception message is logged; the callback gets a fixed text
                        // instead of the exception itself.
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse?) {
                        // A null response is not passed on to onSuccess; it is reported as an
                        // error instead.
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                })
        }
    }
}
