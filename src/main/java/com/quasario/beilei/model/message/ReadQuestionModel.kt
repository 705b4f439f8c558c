/*
 * Marks a question as read: readQuestion passes reportId and bankId straight to the API's
 * readQuestion call and relays the BaseResponse through HttpCallBackInterface, with the request
 * cancelled when the owner is destroyed. Callers receive onStart, then onSuccess or onErr, then
 * onComplete on both the normal and error paths.
 */
package com.quasario.beilei.model.message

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

class ReadQuestionModel {

    fun readQuestion(owner: LifecycleOwner, reportId: String, bankId: String, callBack: HttpCallBackInterface<BaseResponse>) {
        // When HttpUtils.getInstance() is null the call does nothing and no callback fires.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.readQuestion(reportId, bankId)
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : Observer<BaseResponse> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse?) {
                        // A null response is passed to onErr with an empty message, unlike the
                        // fixed text used in onError.
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // Since an erroring stream skips onComplete, this call keeps the caller's
                        // completion step running after failures too.
                        callBack.onComplete()
                    }
                })
        }
    }
}
