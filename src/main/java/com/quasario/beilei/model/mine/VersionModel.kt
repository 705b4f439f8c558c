/*
 * Requests version data with the caller's string map and relays the outcome to an
 * HttpCallBackInterface. The call runs through the RxScheduler transformer and is bound to the
 * owner's lifecycle, so it is disposed at ON_DESTROY. Its Observer reports onStart when it
 * subscribes, then onSuccess or onErr, and onComplete on both outcomes.
 */
package com.quasario.beilei.model.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.mine.VersionBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse

import android.util.Log

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

//版本更新
class VersionModel {
    fun versionInfo(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: HttpCallBackInterface<BaseDataResponse<VersionBean>>) {
        // With no HttpUtils instance no request is made and the callback receives nothing.
        if (null != HttpUtils.instance) {
            HttpUtils.instance!!.getApi!!.version(map)
                .compose(RxScheduler.Obs_io_main())
                .to((AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY) as ScopeProvider
                )))
                .subscribe(object : Observer<BaseDataResponse<VersionBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<VersionBean>?) {
                        if (null != t) {
                            callBack.onSuccess(t)
                        } else {
                            callBack.onErr("")
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // Rx delivers either onError or onComplete and never both, so onComplete
                        // is called here to close the callback's start/complete pair on failure.
                        callBack.onComplete()
                    }

                })
        }
    }
}
