/*
 * Requests member task percentage statistics and forwards the BaseDataResponse to a caller's
 * HttpCallBackInterface, with the request bound to a LifecycleOwner. HttpUtils.getBody turns the
 * map into the request body. The callbacks run in this order: onStart on subscribe, then onSuccess
 * or onErr depending on the outcome, then onComplete on either path.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.MemberTaskPercentBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class MemberTaskPercentModel {


    fun memberTaskPercent(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseDataResponse<MemberTaskPercentBean>>) {
        // With no HttpUtils instance, nothing is sent and no callback method runs.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.memberTaskPercent(HttpUtils.getInstance()!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseDataResponse<MemberTaskPercentBean>> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<MemberTaskPercentBean>) {
                        if(null != t){
                            callBack.onSuccess(t)
                        }
                        else{
                            callBack.onErr("")
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message)
                        // Failures reach the caller only as this fixed message, and the details go
                        // to the log under the tag onError.
                        callBack.onErr("请求异常")
                        // Rx never calls onComplete after onError, so this call keeps onComplete
                        // firing after a failure.
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                })

        }

    }

}
