/*
 * Retrieves task completion progress records from completeProgress and forwards the list response
 * to an HttpCallBackInterface. The subscription follows the owner's lifecycle through AutoDispose
 * and is cut at ON_DESTROY. A finished request signals onStart, then onSuccess or onErr, and
 * finally onComplete.
 */
package com.quasario.beilei.model.task

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.task.TaskCompleteProgressBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 任务完成进度
 */
class TaskCompleteProgressListModel {
    fun taskCompleteProgressList(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: HttpCallBackInterface<BaseListResponse<TaskCompleteProgressBean>>
    ) {
        // When HttpUtils.getInstance() is null, the method does nothing. The callback then
        // receives neither onStart nor onComplete.
        if(HttpUtils.getInstance()!=null){
            // Whatever keys the caller put in the map are sent to completeProgress as they are.
            HttpUtils.getInstance()!!.getApi!!
                .completeProgress(map)
                .compose(RxScheduler.Obs_io_main())
                .to<ObservableSubscribeProxy<BaseListResponse<TaskCompleteProgressBean>>>(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object: Observer<BaseListResponse<TaskCompleteProgressBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<TaskCompleteProgressBean>?) {
                        // Null results are routed to onErr with an empty string rather than to
                        // onSuccess.
                        if(t==null){
                            callBack.onErr("")
                        }else{
                            callBack.onSuccess(t)
                        }
                    }

                    // The exception message is only logged, and the caller sees a fixed message.
                    // onComplete is invoked explicitly afterward, because the errored stream will
                    // not call it.
                    override fun onError(e: Throwable?) {
                        Log.e("onError",e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
