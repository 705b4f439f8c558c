/*
 * Requests the task target list over HTTP and passes each stage of the Rx stream on to a caller's
 * callback. The request comes from the shared HttpUtils API. It is run through
 * RxScheduler.Obs_io_main and tied with AutoDispose to the owner's ON_DESTROY event, so the
 * subscription is dropped when the owner is destroyed. Subscribing, results, errors and completion
 * reach the callback as onStart, onSuccess or onErr, and onComplete.
 */
package com.quasario.beilei.model.task

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.task.TaskTargetObtainBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class TaskTargetObtainListModel {
    fun taskTargetObtainList(owner: LifecycleOwner,map:HashMap<String,String>,bankProductIds:List<String>, callBack: HttpCallBackInterface<BaseListResponse<TaskTargetObtainBean>>){
        // If HttpUtils.getInstance() returns null, no request is made and the callback gets no
        // call at all, not even onStart.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.targetObtainList(
                map,
                bankProductIds
            ).compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object :Observer< BaseListResponse<TaskTargetObtainBean>> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<TaskTargetObtainBean>?) {
                        if (t==null){
                            // A null payload is reported as an error with an empty message.
                            callBack.onErr("")
                        }else{
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError",e?.message)
                        // Rx sends no onComplete after onError, so onComplete is called here too,
                        // and every started request still ends with onComplete.
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }
                })
        }
    }
}
