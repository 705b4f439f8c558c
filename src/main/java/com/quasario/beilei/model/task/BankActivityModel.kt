/*
 * Loads the bank activity list from the taskActivity endpoint and hands it to an
 * HttpCallBackInterface typed for BankActivityBean list responses. AutoDispose ends the request
 * when the owner reaches ON_DESTROY. On success the callback sees onStart, onSuccess and
 * onComplete in that order. On failure it sees onStart, onErr and onComplete.
 */
package com.quasario.beilei.model.task

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.task.BankActivityBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 银行活动
 */
class BankActivityModel {
    fun bankActivity(owner: LifecycleOwner, map: HashMap<String, String>, callBack: HttpCallBackInterface<BaseListResponse<BankActivityBean>>) {
        // Without an HttpUtils instance no request is made and no callback method runs.
        if(HttpUtils.getInstance()!=null){
            // The map is passed to taskActivity unchanged, so any filtering or paging keys are up
            // to the caller.
            HttpUtils.getInstance()!!.getApi!!
                .taskActivity(map)
                .compose(RxScheduler.Obs_io_main())
                .to<ObservableSubscribeProxy<BaseListResponse<BankActivityBean>>>(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object: Observer<BaseListResponse<BankActivityBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<BankActivityBean>?) {
                        // Null results go to onErr with an empty string, unlike transport
                        // failures, which carry a fixed message.
                        if(t==null){
                            callBack.onErr("")
                        }else{
                            callBack.onSuccess(t)
                        }
                    }

                    // The error is logged and the callback gets a fixed message, not the exception
                    // text. onComplete is then called directly because an errored stream never
                    // calls it.
                    override fun onError(e: Throwable?) {
                        Log.e("onError",e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
