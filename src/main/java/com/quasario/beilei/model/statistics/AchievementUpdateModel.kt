/*
 * Sends an achievement-update request through the shared HttpUtils API and passes the Rx result on
 * to an HttpCallBackInterface. The request body comes from the map, and the subscription's
 * lifetime is tied to the owner's ON_DESTROY event. Each Rx signal becomes a callback call:
 * onStart, onSuccess, onErr or onComplete.
 */
package com.quasario.beilei.model.statistics

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.statistics.AchievementUpdateBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class AchievementUpdateModel {

    fun achievementUpdate(owner: LifecycleOwner,
                        map: HashMap<String, Any>,
                        callBack: HttpCallBackInterface<BaseListResponse<AchievementUpdateBean>>) {
        // When HttpUtils.instance is null the method returns without subscribing, so the callback
        // gets no onStart, onErr or onComplete at all.
        if(HttpUtils.instance!= null) {
            HttpUtils.instance!!.getApi!!.achievementUpdate(HttpUtils.instance!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable<BaseListResponse<AchievementUpdateBean>>(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseListResponse<AchievementUpdateBean>> {

                    override fun onComplete() {
                        callBack.onComplete()

                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<AchievementUpdateBean>) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    // Rx delivers either onComplete or onError, never both. Calling onComplete
                    // here means the caller's finishing step runs on failure as well as on
                    // success.
                    override fun onError(e: Throwable) {
                        Log.e("onError", e?.message)

                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }

    }
}
