/*
 * Fetches the message list for a screen: messageList passes the query map to the API's messageList
 * call, ties the subscription to the owner's lifecycle, and turns the Rx events into
 * HttpCallBackInterface calls. The caller gets onStart when the subscription begins, then
 * onSuccess or onErr, and onComplete after either a normal finish or an error.
 */
package com.quasario.beilei.model.message

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.message.MessageListBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class MessageListModel {

    fun messageList(owner: LifecycleOwner, map: HashMap<String, String>, callBack: HttpCallBackInterface<BaseListResponse<MessageListBean>>) {
        // With no HttpUtils instance the method returns at once and never touches callBack, so
        // neither onStart nor onComplete is called.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.messageList(map)
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : Observer<BaseListResponse<MessageListBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<MessageListBean>?) {
                        // A null response goes to onErr with an empty message, which differs from
                        // the fixed text sent from onError.
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        // An Rx stream that errors never calls onComplete, so it is called here by
                        // hand to give the caller a completion signal on both paths.
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
