/*
 * Wraps the group create, edit, delete and group-image requests from HttpUtils' API so that each
 * one reports to an HttpCallBackInterface. Each method builds its request, passing map-based ones
 * through getBody. It then applies the RxScheduler.Obs_io_main transformer, binds the subscription
 * to the owner so it is disposed at ON_DESTROY, and subscribes an observer that turns Rx events
 * into callback calls. The callback gets onStart on subscription, then onSuccess or onErr, and
 * onComplete when the stream ends normally or with an error. The methods share no state, and each
 * call stands alone.
 */
package com.quasario.beilei.model.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse

import android.util.Log

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.HashMap

/**
 * 群组模块
 */
class GroupModel {
    /**创建群组
     * @param owner LifecycleOwner
     * @param map HashMap<String, Any>
     * @param callBack HttpCallBackInterface<BaseResponse>
     */
    fun createGroup(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseResponse>
    ) {
        // When HttpUtils has no instance, the method returns without touching callBack, so no
        // onStart, onErr or onComplete is delivered for this request.
        if (HttpUtils.instance == null) return
        // getBody converts the map before it reaches the createGroup endpoint. Once owner reaches
        // ON_DESTROY the subscription is disposed, and none of the observer methods below run
        // after that.
        HttpUtils.instance!!.getApi!!.createGroup(HttpUtils.instance!!.getBody(map))
            .compose(RxScheduler.Obs_io_main())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<BaseResponse> {
                override fun onComplete() {
                    callBack.onComplete()
                }

                // onStart fires at subscription, before any response, so it comes ahead of
                // onSuccess or onErr for this request.
                override fun onSubscribe(d: Disposable) {
                    callBack.onStart()
                }

                override fun onNext(t: BaseResponse?) {
                    // A null response goes to onErr with an empty message instead of onSuccess,
                    // and onComplete still arrives through the normal completion path.
                    if (t == null) callBack.onErr("")
                    else callBack.onSuccess(t)
                }

                // Rx delivers only one of onError and onComplete. This handler logs the error and
                // reports a fixed generic message that drops the throwable's detail. It then calls
                // onComplete itself, so onComplete ends the request on both paths.
                override fun onError(e: Throwable?) {
                    Log.e("onError", e?.message)
                    callBack.onErr("请求异常")
                    callBack.onComplete()
                }
            })
    }

    /**编辑群组
     * @param owner LifecycleOwner
     * @param map HashMap<String, Any>
     * @param callBack HttpCallBackInterface<BaseResponse>
     */
    fun editGroup(
        owner: LifecycleOwner,
        map: Map<String, Any>,
        callBack: HttpCallBackInterface<BaseResponse>
    ) {
        if (HttpUtils.instance == null) return
        // The flow matches createGroup but targets editGroup, and it accepts any Map rather than
        // requiring a HashMap.
        HttpUtils.instance!!.getApi!!.editGroup(HttpUtils.instance!!.getBody(map))
            .compose(RxScheduler.Obs_io_main())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<BaseResponse> {
                override fun onComplete() {
                    callBack.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    callBack.onStart()
                }

                override fun onNext(t: BaseResponse?) {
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

    /**删除群组
     * @param owner LifecycleOwner
     * @param groupId String
     * @param callBack HttpCallBackInterface<BaseResponse>
     */
    fun delGroup(owner: LifecycleOwner, groupId:String, callBack: HttpCallBackInterface<BaseResponse>) {
        if (HttpUtils.instance == null) return
        // groupId is passed to delGroup unchanged rather than through getBody, and an empty id is
        // not checked here.
        HttpUtils.instance!!.getApi!!.delGroup(groupId)
            .compose(RxScheduler.Obs_io_main())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<BaseResponse> {
                override fun onComplete() {
                    callBack.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    callBack.onStart()
                }

                override fun onNext(t: BaseResponse?) {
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

    /**获取群图片
     * @param owner LifecycleOwner
     * @param callBack HttpCallBackInterface<BaseDataResponse<String>>
     */
    fun getGroupImg(
        owner: LifecycleOwner,
        callBack: HttpCallBackInterface<BaseDataResponse<String>>
    ) {
        if (HttpUtils.instance == null) return
        // The request takes no parameters, and the success payload is typed as a String inside
        // BaseDataResponse.
        HttpUtils.instance!!.getApi!!.getGroupImg()
            .compose(RxScheduler.Obs_io_main())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<BaseDataResponse<String>> {
                override fun onComplete() {
                    callBack.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    callBack.onStart()
                }

                override fun onNext(t: BaseDataResponse<String>?) {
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
}
