/*
 * Sends the caller's map, converted by HttpUtils.getBody, to the API's editUserInfo call and
 * relays the BaseResponse to the callback. The anonymous Observer is the only link between the Rx
 * stream and the callback, and AutoDispose ties its lifetime to the owner's ON_DESTROY event.
 */
package com.quasario.beilei.model.mine

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class EditUserModel {
    fun editUser(owner: LifecycleOwner,
               map: HashMap<String,Any>,
               callBack: HttpCallBackInterface<BaseResponse>) {
        // No HttpUtils instance means no request is made and no callback events are sent.
        if (HttpUtils.getInstance() != null) {
            HttpUtils.getInstance()!!.getApi!!.editUserInfo(HttpUtils.getInstance()!!.getBody(map))
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseResponse> {
                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        // Following onErr with onComplete gives the failure path the same final
                        // call as a successful one.
                        callBack.onComplete()
                    }

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        // onStart arrives at the moment the Observer is subscribed, before any
                        // network result.
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseResponse?) {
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
