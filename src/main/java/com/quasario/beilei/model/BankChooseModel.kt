/*
 * Fetches the bank outlet list for the bank id saved in the default MMKV store, so the id is not a
 * parameter, and passes the result to an HttpCallBackInterface. AutoDispose disposes the request
 * at the owner's ON_DESTROY, after which no callback reaches the caller.
 */
package com.quasario.beilei.model

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse
import com.tencent.mmkv.MMKV

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BankChooseModel {
     fun bankChoose(owner: LifecycleOwner, callBack: HttpCallBackInterface<BaseListResponse<BankOutlets>>){
         // With no HttpUtils instance, nothing is requested and callBack is never called.
         if (HttpUtils.getInstance()!=null){
             // The bankId is read when the call is made. An absent key, or an unavailable MMKV
             // store, sends an empty id.
             HttpUtils.getInstance()!!.getApi!!
                 .bankChoose(MMKV.defaultMMKV()?.decodeString("bankId","") ?: "")
                 .compose(RxScheduler.Obs_io_main())
                 .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                 .subscribe(object : Observer<BaseListResponse<BankOutlets>> {
                     override fun onComplete() {
                         callBack.onComplete()
                     }

                     override fun onSubscribe(d: Disposable?) {
                         // onStart fires at subscription, before any network result.
                         callBack.onStart()
                     }

                     override fun onNext(t: BaseListResponse<BankOutlets>?) {
                         if (t == null) {
                             callBack.onErr("")
                         } else {
                             callBack.onSuccess(t)
                         }
                     }

                     // The fixed error text is followed by an explicit onComplete, so completion
                     // is signalled on every path that reaches callBack.
                     override fun onError(e: Throwable?) {
                         Log.e("onError", e?.message)
                         callBack.onErr("请求异常")
                         callBack.onComplete()
                     }

                 })
         }
    }
}
