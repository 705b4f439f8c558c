/*
 * Fetches the home-screen unread counts as a MainUnreadBean. Unlike the body-based calls, it
 * passes the map to mainUnread as a String-to-String map, with null keys and values replaced
 * first. The request is scoped to owner's ON_DESTROY and reports onStart, onSuccess or onErr, and
 * onComplete through callBack.
 */
package com.quasario.beilei.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.MainUnreadBean
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class MainUnreadModel {
    /**
     * 首页未读数
     */
    fun unreadNum(owner: LifecycleOwner, map: Map<out String?, String?>, callBack: HttpCallBackInterface<BaseDataResponse<MainUnreadBean>>) {
        if (HttpUtils.getInstance() != null) {
            // orEmpty turns each null into an empty string. When two keys collapse into one,
            // mapKeys keeps the later entry, so {null: "a", "": "b"} in that order becomes {"":
            // "b"}.
            HttpUtils.getInstance()!!.getApi!!.mainUnread(map.mapKeys { it.key.orEmpty() }.mapValues { it.value.orEmpty() })
                    .compose(RxScheduler.Obs_io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<BaseDataResponse<MainUnreadBean>> {
                        override fun onComplete() {
                            callBack.onComplete()
                        }

                        override fun onSubscribe(d: Disposable?) {
                            callBack.onStart()
                        }

                        override fun onNext(t: BaseDataResponse<MainUnreadBean>?) {
                            // A null response becomes onErr with an empty message instead of
                            // onSuccess.
                            if (t == null) {
                                callBack.onErr("")
                            } else {
                                callBack.onSuccess(t)
                            }
                        }

                        override fun onError(e: Throwable?) {
                            // A failed request is logged and reported with a generic message, then
                            // closed with onComplete, because Rx sends no onComplete after
                            // onError.
                            Log.e("onError", e?.message)
                            callBack.onErr("请求异常")
                            callBack.onComplete()
                        }
                    })
        }
    }
}
