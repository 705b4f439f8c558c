/*
 * Requests the bank outlet list for the bank id kept in MMKV and reports it through an
 * HttpCallBackInterface. Events arrive in the order onStart, then onSuccess or onErr, then
 * onComplete. The request is bound to the owner's lifecycle and disposed at ON_DESTROY, after
 * which the callback is no longer called.
 */
package com.quasario.beilei.model.statistics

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

class BanksProcessModel {
    /**
     * 查询银行字段
     */
    fun bankChoose(owner: LifecycleOwner, callBack: HttpCallBackInterface<BaseListResponse<BankOutlets>>) {
        // If HttpUtils has no instance, nothing happens and the callback is never called.
        if (HttpUtils.getInstance() != null) {
            // The bank id is read from the default MMKV store under the key bankId. If MMKV has no
            // default instance or no value is stored, the elvis sends an empty string, so a
            // request is still made.
            HttpUtils.getInstance()!!.getApi!!.banksProcess(MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "").compose(RxScheduler.Obs_io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<BaseListResponse<BankOutlets>> {
                        override fun onSubscribe(d: Disposable?) {
                            callBack.onStart()
                        }

                        override fun onNext(t: BaseListResponse<BankOutlets>?) {
                            // A null item triggers onErr with an empty message without ending the
                            // stream, so onComplete still runs afterwards.
                            if (null != t) {
                                callBack.onSuccess(t)
                            } else {
                                callBack.onErr("")
                            }
                        }

                        override fun onError(e: Throwable?) {
                            Log.e("onError", e?.message)
                            callBack.onErr("请求异常")
                            // onComplete is called by hand after onErr because RxJava skips it on
                            // error, so callers always get one closing event.
                            callBack.onComplete()
                        }

                        override fun onComplete() {
                            callBack.onComplete()
                        }
                    })
        }
    }
}
