/*
 * Requests reminders: xkRemind sends the query map to the API's broadcastRemind call and delivers
 * the list response of XKRemind items through HttpCallBackInterface, with the subscription tied to
 * the owner's lifecycle. The caller is told onStart, then onSuccess or onErr, and then onComplete
 * after both a normal end and an error.
 */
package com.quasario.beilei.model.message

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.message.XKRemind
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class XKRemindModel {

    fun xkRemind(owner: LifecycleOwner, map: HashMap<String, String>, callBack: HttpCallBackInterface<BaseListResponse<XKRemind>>) {
        // Without an HttpUtils instance the request is skipped silently, so the callback gets no
        // onStart, onErr or onComplete.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.broadcastRemind(map)
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : Observer<BaseListResponse<XKRemind>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<XKRemind>?) {
                        // Null responses are reported through onErr with an empty message,
                        // distinct from the fixed text that onError sends.
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // An error ends the stream without onComplete, so it is invoked here to
                        // give the caller a completion signal in every terminal case.
                        callBack.onComplete()
                    }
                })
        }
    }
}
