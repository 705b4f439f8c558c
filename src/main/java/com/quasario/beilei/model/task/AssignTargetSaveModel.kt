/*
 * Posts a list of ParamAssignTarget entries to assignTargetSave and reports the result through an
 * HttpCallBackInterface. The subscription is tied to the owner's lifecycle and is dropped at
 * ON_DESTROY, so a destroyed screen gets no further callbacks. A request that finishes calls
 * onStart, then onSuccess or onErr, then onComplete.
 */
package com.quasario.beilei.model.task

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.task.ParamAssignTarget
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseResponse
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 指标分配
 */
class AssignTargetSaveModel {
    fun assignTargetSave(
        owner: LifecycleOwner,
        params: List<ParamAssignTarget>,
        callBack: HttpCallBackInterface<BaseResponse>
    ) {
        // If no HttpUtils instance exists, the method returns silently and the callback gets
        // nothing, not even onStart or onComplete.
        if(HttpUtils.getInstance()!=null){
            // The whole list goes out as one JSON array body; an empty list is sent as [].
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(params)
            )
            HttpUtils.getInstance()!!.getApi!!
                .assignTargetSave(body)
                .compose(RxScheduler.Obs_io_main())
                .to<ObservableSubscribeProxy<BaseResponse>>(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object: Observer<BaseResponse> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse?) {
                        // A null response is reported as an error with an empty message and is
                        // never passed to onSuccess.
                        if(t==null){
                            callBack.onErr("")
                        }else{
                            callBack.onSuccess(t)
                        }
                    }

                    // RxJava does not call onComplete after onError, so it is called here by hand.
                    // This makes onComplete the last callback on both the success and the failure
                    // path.
                    override fun onError(e: Throwable?) {
                        Log.e("onError",e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
