/*
 * Sends two statistics requests, a member achievement query that returns a list response and a
 * send-email request that returns a plain response, and passes each outcome to a caller-supplied
 * HttpCallBackInterface. Both methods follow one path: HttpUtils.getBody turns the map into the
 * request body, RxScheduler's transformer is applied, and the subscription is tied to the owner's
 * lifecycle. Rx events then become onStart, then onSuccess or onErr, then onComplete. Because
 * onError also calls onComplete, callers get onComplete after both successful and failed requests.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.MASProductBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class MemberASModel {


    fun memberAchievementStatistics(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseListResponse<MASProductBean>>) {
        // If HttpUtils has no instance, the method returns without sending anything or touching
        // the callback, so the caller gets neither onStart nor onComplete.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.memberAchievementStatistics(HttpUtils.getInstance()!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseListResponse<MASProductBean>> {
                    override fun onSubscribe(d: Disposable) {
                        // This runs as soon as the subscription is made, before any response
                        // arrives, which makes it the place to show progress.
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<MASProductBean>) {
                        if(null != t){
                            callBack.onSuccess(t)
                        }
                        else{
                            callBack.onErr("")
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("onError", e.message)
                        // Any failure, whether network or parsing, reaches the caller only as this
                        // fixed message, and the throwable itself is only logged.
                        callBack.onErr("请求异常")
                        // Rx delivers either onError or onComplete but never both, so without this
                        // call a failed request would leave the callback unfinished.
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                })

        }

    }


    /**
     * This follows the same flow as memberAchievementStatistics but posts to MASSendEmail, and
     * onSuccess receives the whole BaseResponse without any check of its contents.
     */
    fun MASEmail(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseResponse>) {
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.MASSendEmail(HttpUtils.getInstance()!!.getBody(map))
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
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                })

        }

    }


}
