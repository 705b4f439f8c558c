/*
 * Loads the members of one bank, chosen by bankId, and relays the list response to a
 * HttpCallBackInterface. AutoDispose ties the request to the owner's lifecycle and drops it at
 * ON_DESTROY. Until then the callback sees onStart, then onSuccess or onErr, then onComplete.
 */
package com.quasario.beilei.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse

import android.util.Log

import io.reactivex.rxjava3.disposables.Disposable

class UsersChooseModel {

    fun usersChoose(owner: LifecycleOwner, bankId: String, callBack: HttpCallBackInterface<BaseListResponse<BankMemberBean>>) {
        if (HttpUtils.instance != null) {
            // bankId is passed to usersChoose as it is. No check for an empty or blank id happens
            // here.
            HttpUtils.instance!!.getApi!!.usersChoose(bankId)
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object :
                    io.reactivex.rxjava3.core.Observer<BaseListResponse<BankMemberBean>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    // onStart fires as soon as the subscription is made, before any response
                    // arrives. The Disposable is not kept because AutoDispose handles disposal.
                    override fun onSubscribe(d: Disposable) {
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
