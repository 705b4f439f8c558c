/*
 * Loads message notices: messageInfoList sends the query map to the API's messageInfoList call and
 * reports the outcome through HttpCallBackInterface, with the subscription bound to the given
 * LifecycleOwner. The callback order is onStart first, then onSuccess or onErr, and finally
 * onComplete, whether the stream finished normally or failed.
 */
package com.quasario.beilei.model.message

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.message.MessageNoticeBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class MessageNoticeModel {

    fun messageInfoList(owner: LifecycleOwner, map: HashMap<String, String>, callBack: HttpCallBackInterface<BaseListResponse<MessageNoticeBean>>) {
        // If HttpUtils has no instance, nothing is requested and callBack receives no call at all.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.messageInfoList(map)
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : Observer<BaseListResponse<MessageNoticeBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<MessageNoticeBean>?) {
                        // An empty-message onErr marks a null response, while onError below sends
                        // its own fixed text.
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // onError and onComplete are mutually exclusive in Rx, so onComplete is
                        // called manually here so that callers always see a completion after a
                        // failure.
                        callBack.onComplete()
                    }
                })
        }
    }
}
