/*
 * Sends two product statistics requests, a query that returns a list of PASBankOutletsBean and a
 * send-email request that returns a plain response, and passes the results to an
 * HttpCallBackInterface. In each method, HttpUtils.getBody builds the body from the map,
 * RxScheduler's transformer is applied, and AutoDispose ties the subscription to the owner's
 * lifecycle. Rx events map to onStart, then onSuccess or onErr, then onComplete, and onComplete
 * also follows a failure.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.PASBankOutletsBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class ProductASModel {


    fun productAchievementStatistics(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseListResponse<PASBankOutletsBean>>) {
        // If HttpUtils has no instance, nothing is sent and the callback is never called, not even
        // onStart.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.productAchievementStatistics(HttpUtils.getInstance()!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseListResponse<PASBankOutletsBean>> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<PASBankOutletsBean>) {
                        if(null != t){
                            // onSuccess receives the response unchanged, so checking any status
                            // held inside BaseListResponse is left to the caller.
                            callBack.onSuccess(t)
                        }
                        else{
                            callBack.onErr("")
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message)
                        // Every error becomes this single fixed message, and the cause survives
                        // only in the log entry above.
                        callBack.onErr("请求异常")
                        // This is needed because Rx skips onComplete once onError has run, and
                        // without it the caller's completion handling would never run after a
                        // failure.
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                })

        }

    }


    /**
     * This follows the same flow as productAchievementStatistics but posts to productASSendEmail
     * and expects only a BaseResponse, so the caller receives no list data.
     */
    fun productAchievementStatisticsEmail(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseResponse>) {
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.productASSendEmail(HttpUtils.getInstance()!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseResponse> {
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse) {
                        if(null != t){
                            callBack.onSuccess(t)
                        }
                        else{
                            callBack.onErr("")
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message)
                        callBack.onErr("请求异常")
                        // onComplete is repeated here so that a failed email request still ends
                        // with the same completion call as a successful one.
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                })

        }

    }


}
