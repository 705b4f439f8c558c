/*
 * Submits the results of an answered exam. everdayQuestionSave builds a request body from the
 * caller's map with HttpUtils.getBody and sends it through everydayQuestionSave. The stream is
 * composed with RxScheduler.Obs_io_main, and AutoDispose ties it to the owner's lifecycle so it is
 * disposed at ON_DESTROY. The plain BaseResponse goes to the HttpCallBackInterface, which is told
 * onStart, then onSuccess or onErr, then onComplete.
 */
package com.quasario.beilei.model.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 保存提交答题结果
 *
 * @constructor Create empty Everday question save model
 */
class EverdayQuestionSaveModel {

    /**
     * 保存提交答题结果
     *
     * @param owner
     * @param map
     * @param callBack
     */
    fun everdayQuestionSave(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseResponse>
    ) {
        // When HttpUtils has no instance, no request is made, so callers get neither onStart nor
        // onComplete in that case.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.everydayQuestionSave(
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
                ).subscribe(object : Observer<BaseResponse> {
                    // onStart runs at subscription, before any result arrives, so it comes before
                    // every other callback.
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse) {
                        if (t != null) callBack.onSuccess(t) else callBack.onErr("")
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message ?: "")
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }

                    // This runs only on a normal finish. If the owner reaches ON_DESTROY first,
                    // AutoDispose disposes the stream and neither this nor onError runs.
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                })
        }
    }
}
