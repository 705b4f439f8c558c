/*
 * Requests the target assignment list for a set of bank products from assignTargetList and
 * delivers the list response to an HttpCallBackInterface. AutoDispose ties the request to the
 * owner and ends it at ON_DESTROY. The callback receives onStart, then onSuccess or onErr, then
 * onComplete.
 */
package com.quasario.beilei.model.task

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.task.AssignTargetBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 指标分配列表
 */
class TaskAssignTargetListModel {
    fun taskAssignTargetList(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        bankProductIds: List<String>,
        callBack: HttpCallBackInterface<BaseListResponse<AssignTargetBean>>
    ){
        // Missing HttpUtils means no request and no callbacks at all.
        if(HttpUtils.getInstance()!=null){
            // Both the map and bankProductIds are forwarded unchanged. An empty product id list is
            // still sent, and checking it is left to the caller.
            HttpUtils.getInstance()!!.getApi!!
                .assignTargetList(map,bankProductIds)
                .compose(RxScheduler.Obs_io_main())
                .to<ObservableSubscribeProxy<BaseListResponse<AssignTargetBean>>>(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object: Observer<BaseListResponse<AssignTargetBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<AssignTargetBean>?) {
                        // A null response triggers onErr with an empty message; only non-null
                        // results reach onSuccess.
                        if(t==null){
                            callBack.onErr("")
                        }else{
                            callBack.onSuccess(t)
                        }
                    }

                    // After logging, the callback gets a fixed error text, followed by a manual
                    // onComplete. RxJava delivers no onComplete after onError, so this call keeps
                    // the success and error paths ending the same way.
                    override fun onError(e: Throwable?) {
                        Log.e("onError",e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
