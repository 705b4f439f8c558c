/*
 * Requests a list of ApplyListBean entries, passing the string map to the API as it is, and
 * reports the outcome through the caller's callback. The Rx chain is bound to the owner's
 * ON_DESTROY event, so once that event fires the subscription is disposed and the callback hears
 * nothing further.
 */
package com.quasario.beilei.model.mine

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.mine.ApplyListBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class ApplyListModel {
    fun applyList(owner: LifecycleOwner,
                          map: HashMap<String,String>,
                          callBack: HttpCallBackInterface<BaseListResponse<ApplyListBean>>) {
        // With no HttpUtils instance the method returns quietly, and callBack never receives any
        // event, not even onStart.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.applyList(map)
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseListResponse<ApplyListBean>> {
                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        // onComplete is sent after onErr so that the failure path ends with the
                        // same call as a normal finish.
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<ApplyListBean>?) {
                        // A null item goes to onErr, so onSuccess only sees non-null responses.
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                })
        }
    }
}
