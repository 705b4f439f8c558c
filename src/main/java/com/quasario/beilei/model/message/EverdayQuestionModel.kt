/*
 * Loads the everyday answer exam. everdayQuestion wraps the caller's map into a request body with
 * HttpUtils.getBody and sends it through everydayQuestion on the api from HttpUtils. The stream is
 * composed with RxScheduler.Obs_io_main, and AutoDispose binds it to the owner so it is disposed
 * at ON_DESTROY. Its events reach the HttpCallBackInterface as onStart, then onSuccess with the
 * BaseDataResponse or onErr, then onComplete.
 */
package com.quasario.beilei.model.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.message.EveryDayQuestion
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 答题考试
 *
 * @constructor Create empty Everday question model
 */
class EverdayQuestionModel {

    /**
     * 答题
     *
     * @param owner
     * @param map
     * @param callBack
     */
    fun everdayQuestion(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseDataResponse<EveryDayQuestion>>
    ) {
        // getInstance() is checked once here and dereferenced again with !! below. If it is null,
        // nothing is sent and no callback method runs.
        if (HttpUtils.getInstance() != null) {
            // This map takes Any values and goes through getBody instead of being passed as a
            // string map, so values other than strings can be given.
            HttpUtils.getInstance()!!.getApi!!.everydayQuestion(
                HttpUtils.getInstance()!!.getBody(map)
            )
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                ).subscribe(object : Observer<BaseDataResponse<EveryDayQuestion>> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<EveryDayQuestion>) {
                        if (t != null) callBack.onSuccess(t) else callBack.onErr("")
                    }

                    // Every failure, whatever its cause, reaches the callback as the same fixed
                    // message, and the exception text goes only to the log. onComplete is then
                    // called because RxJava delivers no onComplete after onError.
                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message ?: "")
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                })
        }
    }
}
