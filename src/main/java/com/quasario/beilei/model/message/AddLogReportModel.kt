/*
 * Sends a new daily report to the server. addLogReport copies the fields of ParamAddLogReport into
 * a map, turns the map into a JSON request body with Gson, and passes it to addDayReport on the
 * api from HttpUtils. The stream is composed with RxScheduler.Obs_io_main. AutoDispose binds it to
 * the owner's lifecycle, so it is disposed at ON_DESTROY. Its events go to the
 * HttpCallBackInterface: onStart first, then onSuccess or onErr, then onComplete on both the
 * success and the error ending.
 */
package com.quasario.beilei.model.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.message.ParamAddLogReport
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseResponse
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import android.util.Log
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 新增日报过程
 *
 * @constructor Create empty Add log report model
 */
class AddLogReportModel {

    /**
     * 新增日报
     *
     * @param owner
     * @param paramAddLogReport
     * @param callBack
     */
    fun addLogReport(
        owner: LifecycleOwner,
        paramAddLogReport: ParamAddLogReport,
        callBack: HttpCallBackInterface<BaseResponse>
    ) {
        // When HttpUtils.getInstance() returns null, nothing is sent and the callback gets no call
        // at all, not even onStart.
        if (HttpUtils.getInstance() != null) {
            val hashMap = hashMapOf<String, Any?>()
            hashMap["bankId"] = paramAddLogReport.bankId
            hashMap["bankUserId"] = paramAddLogReport.bankUserId
            hashMap["accomplishWork"] = paramAddLogReport.accomplishWork
            hashMap["planWork"] = paramAddLogReport.planWork
            hashMap["remark"] = paramAddLogReport.remark
            // userIds is left out of the map when it is null or empty, so the JSON has that key
            // only when it holds at least one entry. For example, one id gives a "userIds" entry,
            // while an empty value drops the key.
            if (!paramAddLogReport.userIds.isNullOrEmpty()) {
                hashMap["userIds"] = paramAddLogReport.userIds
            }
            // The media type names UTF-8, so the text in the report fields is encoded as UTF-8 in
            // the body.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(hashMap)
            )
            HttpUtils.getInstance()!!.getApi!!.addDayReport(body)
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                ).subscribe(object : Observer<BaseResponse> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse) {
                        if (t != null) callBack.onSuccess(t) else callBack.onErr("")
                    }

                    // RxJava sends no onComplete after onError, so onComplete is called here by
                    // hand. This gives the callback the same final step as a normal finish.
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
