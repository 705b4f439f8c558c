/*
 * Fetches the @ question list. atQuestion hands the caller's string map straight to questionAtList
 * on the HttpUtils api and builds no body. The stream is composed with RxScheduler.Obs_io_main,
 * and AutoDispose ties it to the owner's lifecycle so it is disposed at ON_DESTROY. Results reach
 * the HttpCallBackInterface in the order onStart, then onSuccess or onErr, then onComplete on
 * either ending.
 */
package com.quasario.beilei.model.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.message.QuestionListBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 请求@列表
 */
class AtQuestionModel {

    /**
     * The map is passed unchanged, so its keys and values must already be what questionAtList
     * expects. If HttpUtils has no instance, the call does nothing and no callback runs.
     */
    fun atQuestion(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: HttpCallBackInterface<BaseListResponse<QuestionListBean>>
    ) {
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.questionAtList(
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
                ).subscribe(object : Observer<BaseListResponse<QuestionListBean>> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<QuestionListBean>) {
                        if (t != null) callBack.onSuccess(t) else callBack.onErr("")
                    }

                    // A failure is logged under the tag "onError" and reported with a fixed
                    // message instead of the exception text. onComplete follows because RxJava
                    // sends no onComplete after onError.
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
