/*
 * Wraps two calls on the shared HttpUtils API: an achievement-statistics query that returns a list
 * response, and an email send that returns a plain BaseResponse. Both methods follow the same
 * path. The map is passed through getBody, the Obs_io_main transformer is applied, the
 * subscription is bound to the owner's ON_DESTROY event, and Rx signals are mapped onto the
 * callback. Neither method keeps the Disposable, so stopping a request early depends on the
 * lifecycle binding alone.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.BASProductBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BankOutletsASModel {


    fun bankoutlesAchievementStatistics(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseListResponse<BASProductBean>>
    ) {
        if (HttpUtils.instance != null) {
            HttpUtils.instance!!.getApi!!.bankoutletsAchievementStatistics(HttpUtils.instance!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : Observer<BaseListResponse<BASProductBean>> {

                    override fun onComplete() {
                        callBack.onComplete()

                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    // A null response goes to onErr with an empty message rather than to
                    // onSuccess, and the upstream onComplete still follows.
                    override fun onNext(t: BaseListResponse<BASProductBean>) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e?.message)

                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }

    }

    fun BASSendEmail(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseResponse>
    ) {
        // This uses the same guard as bankoutlesAchievementStatistics: without an HttpUtils
        // instance the email request is skipped and the callback hears nothing.
        if (HttpUtils.instance != null) {
            HttpUtils.instance!!.getApi!!.BASSendEmail(HttpUtils.instance!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            owner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : Observer<BaseResponse> {

                    override fun onComplete() {
                        callBack.onComplete()

                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    // The error is logged and reported with a fixed message. onComplete is then
                    // called by hand, because Rx does not call it after onError.
                    override fun onError(e: Throwable) {
                        Log.e("onError", e?.message)

                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }

    }


}
