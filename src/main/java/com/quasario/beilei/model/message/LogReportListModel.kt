/*
 * Fetches a list of daily reports. logReport passes the caller's string map to logReports on the
 * HttpUtils api, composes the stream with RxScheduler.Obs_io_main, and ties it to the owner's
 * lifecycle with AutoDispose so it is disposed at ON_DESTROY. Events reach the
 * HttpCallBackInterface as onStart, then onSuccess with the BaseListResponse of LogReport or
 * onErr, then onComplete.
 */
package com.quasario.beilei.model.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.message.LogReport
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class LogReportListModel {

    /**
     * The map goes out unchanged and nothing is added here, so the caller must set every key the
     * request needs.
     */
    fun logReport(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: HttpCallBackInterface<BaseListResponse<LogReport>>
    ) {
        // If HttpUtils has no instance, the method returns without any callback.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.logReports(
                map
            )
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                ).subscribe(object : Observer<BaseListResponse<LogReport>> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<LogReport>) {
                        if (t != null) callBack.onSuccess(t) else callBack.onErr("")
                    }

                    // Errors are logged, reported with a fixed message, and then closed with
                    // onComplete. This way the callback sees onComplete on every ending except
                    // disposal.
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
