/*
 * Serializes a list of ParamTargetObtain into a JSON request body and saves it through
 * targetObtainSave, reporting the outcome to an HttpCallBackInterface. The Rx chain is bound to
 * the owner and disposed at ON_DESTROY. The callback order is onStart first, then onSuccess or
 * onErr, and onComplete last on both outcomes.
 */
package com.quasario.beilei.model.task

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.task.ParamTargetObtain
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
 * 指标获取
 */
class TargetObtainSaveModel {
    fun targetObtainSave(owner: LifecycleOwner, params: List<ParamTargetObtain>,
                      callBack: HttpCallBackInterface<BaseResponse>
    ) {
        // With no HttpUtils instance the save is not attempted and no callback fires, so the
        // caller gets no sign that nothing happened.
        if(HttpUtils.getInstance()!=null){
            // Gson turns the list into a single JSON array sent as UTF-8 JSON. For example, two
            // entries become a two-element array, and an empty list becomes [].
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(params)
            )
            HttpUtils.getInstance()!!.getApi!!
                .targetObtainSave(body)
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
                        // A null body is treated as a failure with an empty message.
                        if(t==null){
                            callBack.onErr("")
                        }else{
                            callBack.onSuccess(t)
                        }
                    }

                    // Failures are logged, then surfaced as a fixed message. Because onError ends
                    // the stream without onComplete, onComplete is called here so the callback
                    // always gets a closing signal.
                    override fun onError(e: Throwable?) {
                        Log.e("onError",e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
