/*
 * Requests a share URL with type set to "0" and passes the typed response to a
 * HttpCallBackInterface. The subscription lasts until the given LifecycleOwner reaches ON_DESTROY.
 * The callback gets onStart on subscribe, onSuccess or onErr for the response, and onComplete at
 * the end on both success and failure.
 */
package com.quasario.beilei.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.home.ShareUrlBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse

import android.util.Log

import io.reactivex.rxjava3.disposables.Disposable

import java.util.HashMap

class ShareUrlModel {
    fun shareUrl(owner: LifecycleOwner, callBack: HttpCallBackInterface<BaseDataResponse<ShareUrlBean>>) {
        if (HttpUtils.instance != null) {
            // The query map is built fresh on each call and holds only the type key. Its value is
            // sent as the string "0", not as a number.
            val map: MutableMap<String, String> = HashMap()
            map["type"] = "0"
            HttpUtils.instance!!.getApi!!.getShareUrl(map)
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : io.reactivex.rxjava3.core.Observer<BaseDataResponse<ShareUrlBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    // A null response goes to onErr instead of onSuccess, so onSuccess only
                    // receives a non-null body.
                    override fun onNext(t: BaseDataResponse<ShareUrlBean>?) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    // The exception text only goes to the log. The callback receives a fixed
                    // Chinese message, followed by onComplete.
                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
