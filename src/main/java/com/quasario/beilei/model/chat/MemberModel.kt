/*
 * Fetches member profiles as UserInfoBean, either for one user by id or for several in one
 * request, and relays the result to an HttpCallBackInterface. Both methods use the same pipeline:
 * call the API, apply the RxScheduler.Obs_io_main transformer, tie disposal to the owner's
 * ON_DESTROY, and turn Rx events into onStart, onSuccess or onErr, then onComplete. No state is
 * kept between calls.
 */
package com.quasario.beilei.model.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse

import android.util.Log

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 成员模块
 */
class MemberModel {

    //获取成员信息
    fun memberInfo(
            owner: LifecycleOwner,
            userId: String,
            callBack: HttpCallBackInterface<BaseDataResponse<UserInfoBean>>
    ) {
        // A missing HttpUtils instance ends the call silently, and callBack receives nothing, not
        // even onComplete.
        if (HttpUtils.instance == null) return
        // userId goes straight to getMemberInfo with no emptiness check, and the response wraps a
        // single UserInfoBean.
        HttpUtils.instance!!.getApi!!.getMemberInfo(userId)
            .compose(RxScheduler.Obs_io_main())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<BaseDataResponse<UserInfoBean>> {
                override fun onComplete() {
                    callBack.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    callBack.onStart()
                }

                override fun onNext(t: BaseDataResponse<UserInfoBean>?) {
                    // A null item is reported as onErr with an empty message, while onComplete
                    // still follows from the stream's normal end.
                    if (t == null) callBack.onErr("")
                    else callBack.onSuccess(t)
                }

                override fun onError(e: Throwable?) {
                    Log.e("onError", e?.message)
                    callBack.onErr("请求异常")
                    callBack.onComplete()
                }
            })
    }

    //批量获取用户信息
    fun membersInfo(owner: LifecycleOwner, userIds: String, callBack: HttpCallBackInterface<BaseListResponse<UserInfoBean>>) {
        if (HttpUtils.instance == null) return
        // userIds is a single String sent unchanged to getMembersInfo, so any combining of several
        // ids happens before this call. The response is a BaseListResponse of UserInfoBean.
        HttpUtils.instance!!.getApi!!.getMembersInfo(userIds)
            .compose(RxScheduler.Obs_io_main())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<BaseListResponse<UserInfoBean>> {
                override fun onComplete() {
                    callBack.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    callBack.onStart()
                }

                override fun onNext(t: BaseListResponse<UserInfoBean>?) {
                    if (t == null) callBack.onErr("")
                    else callBack.onSuccess(t)
                }

                // As with the single fetch, a failure produces onErr with a generic message
                // followed by onComplete. This makes onComplete the last callback of every
                // subscription that reaches a terminal event.
                override fun onError(e: Throwable?) {
                    Log.e("onError", e?.message)
                    callBack.onErr("请求异常")
                    callBack.onComplete()
                }
            })
    }

}
