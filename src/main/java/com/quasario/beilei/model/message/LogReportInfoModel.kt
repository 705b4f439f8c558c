/*
 * Loads the details of one daily report. logReportInfo passes reportId to logReportInfo on the
 * HttpUtils api, composes the stream with RxScheduler.Obs_io_main, and binds it through
 * AutoDispose to the owner so it is disposed at ON_DESTROY. After onStart, the BaseDataResponse
 * carrying LogReportInfo goes to the HttpCallBackInterface, and onComplete follows both success
 * and failure.
 */
package com.quasario.beilei.model.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.message.LogReportInfo
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 日报详情
 *
 * @constructor Create empty Log report info model
 */
class LogReportInfoModel {

    /**
     * 日报详情
     *
     * @param owner
     * @param reportId
     * @param callBack
     */
    fun logReportInfo(
        owner: LifecycleOwner,
        reportId: String,
        callBack: HttpCallBackInterface<BaseDataResponse<LogReportInfo>>
    ) {
        // A null HttpUtils instance skips the request and every callback.
        if (HttpUtils.getInstance() != null) {
            // reportId is passed as given with no check, so an empty id still makes a request.
            HttpUtils.getInstance()!!.getApi!!.logReportInfo(
                reportId
            )
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                ).subscribe(object : Observer<BaseDataResponse<LogReportInfo>> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<LogReportInfo>) {
                        if (t != null) callBack.onSuccess(t) else callBack.onErr("")
                    }

                    // The error path logs the exception message, or an empty string when there is
                    // none, and reports a fixed message. It then calls onComplete, which RxJava
                    // would not send after onError.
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
