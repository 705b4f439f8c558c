/*
 * Fetches the user's profile with a single request and passes the result to an
 * HttpCallBackInterface. The chain runs through the RxScheduler transformer and is disposed at the
 * owner's ON_DESTROY. A failed request calls onErr with a fixed message and then onComplete, and a
 * null item calls onErr with an empty message.
 */
package com.quasario.beilei.model.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse

import android.util.Log

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

//个人信息
class UserInfoModel {
    fun userInfo(
        owner: LifecycleOwner,
        callBack: HttpCallBackInterface<BaseDataResponse<UserInfoBean>>) {
        if (null != HttpUtils.instance) {
            // An empty map is always sent, so this request carries no parameters from the caller.
            HttpUtils.instance!!.getApi!!.userInfo(HashMap())
                .compose(RxScheduler.Obs_io_main())
                .to((AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY) as ScopeProvider
                )))
                .subscribe(object : Observer<BaseDataResponse<UserInfoBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<UserInfoBean>?) {
                        if (null != t) {
                            callBack.onSuccess(t)
                        } else {
                            callBack.onErr("")
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // onComplete is repeated after onErr because Rx ends the stream without
                        // onComplete when onError is called.
                        callBack.onComplete()
                    }

                })
        }
    }
}
