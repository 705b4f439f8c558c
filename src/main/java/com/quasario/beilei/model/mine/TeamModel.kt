/*
 * Wraps two team requests, a lookup with a string map and an edit whose map is turned into a body
 * by getBody, and reports each one through an HttpCallBackInterface. Both methods build the same
 * chain: the API call, the RxScheduler transformer, an AutoDispose scope that ends at the owner's
 * ON_DESTROY, then an Observer that maps Rx events onto onStart, onSuccess, onErr and onComplete.
 * The class holds no state.
 */
package com.quasario.beilei.model.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.mine.TeamInfoBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse

import android.util.Log

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

//团队
class TeamModel {
    //团队信息
    fun teamInfo(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: HttpCallBackInterface<BaseDataResponse<TeamInfoBean>>) {
        // If HttpUtils.instance is null the method returns silently and no callback runs, not even
        // onStart; a null getApi throws at the force unwrap.
        if (null != HttpUtils.instance) {
            HttpUtils.instance!!.getApi!!.teamInfo(map)
                .compose(RxScheduler.Obs_io_main())
                .to((AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY) as ScopeProvider
                )))
                .subscribe(object : Observer<BaseDataResponse<TeamInfoBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    // onStart fires on subscription, before any response. The Disposable is not
                    // kept because AutoDispose ends the stream at ON_DESTROY, and after that no
                    // callback is delivered.
                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<TeamInfoBean>?) {
                        if (null != t) {
                            callBack.onSuccess(t)
                        } else {
                            // A null item goes to onErr with an empty message rather than to
                            // onSuccess.
                            callBack.onErr("")
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // Rx never calls onComplete after onError, so it is called here to give
                        // callers onComplete on both the success path and the failure path.
                        callBack.onComplete()
                    }

                })
        }
    }

    fun teamEdit(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: HttpCallBackInterface<BaseResponse>) {
        if (null != HttpUtils.instance) {
            // Unlike teamInfo, the map goes through getBody and is sent as one argument, which is
            // why its values may be of any type.
            HttpUtils.instance!!.getApi!!.teamEdit(HttpUtils.instance!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to((AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY) as ScopeProvider
                )))
                .subscribe(object : Observer<BaseResponse> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse?) {
                        if (null != t) {
                            callBack.onSuccess(t)
                        } else {
                            callBack.onErr("")
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }

                })
        }
    }
}
