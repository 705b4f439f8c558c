/*
 * Fetches the member list of one bank by id and relays the request's progress to an
 * HttpCallBackInterface. The call comes from the HttpUtils singleton's API, is composed with
 * RxScheduler.Obs_io_main and bound to the owner's lifecycle. It is then subscribed by an
 * anonymous Observer that maps onSubscribe to onStart, each non-null item to onSuccess, and an
 * error to onErr followed by onComplete.
 */
package com.quasario.beilei.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BankMemberModel {
    fun getBankMember(owner: LifecycleOwner, bankId: String, callBack:HttpCallBackInterface<BaseListResponse<BankMemberBean>>) {
        // When HttpUtils has no instance the method returns without touching callBack, so the
        // caller gets neither onStart nor onComplete.
        if (HttpUtils.getInstance() != null){
            // The subscription is disposed once owner reaches ON_DESTROY, after which no callback
            // fires.
            HttpUtils.getInstance()!!.getApi!!.bankMember(bankId)
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseListResponse<BankMemberBean>> {

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<BankMemberBean>?) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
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
