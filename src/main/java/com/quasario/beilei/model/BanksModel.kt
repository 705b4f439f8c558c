/*
 * Loads the bank outlet list for the bank id kept in the default MMKV store. It reports progress
 * through an HttpCallBackInterface in the same order as the member request: start, then success or
 * error, then complete.
 */
package com.quasario.beilei.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.util.Log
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

class BanksModel {
    fun banks(owner: LifecycleOwner, callBack: HttpCallBackInterface<BaseListResponse<BankOutlets>>) {
        if (HttpUtils.getInstance() != null) {
            // The id is read under the key "bankId"; when MMKV returns no instance or no value,
            // the request is still sent with the empty default rather than skipped.
            HttpUtils.getInstance()!!.getApi!!.banks(MMKV.defaultMMKV()?.decodeString("bankId","")?:"")
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseListResponse<BankOutlets>> {

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseListResponse<BankOutlets>?) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    // RxJava does not call onComplete after onError, so callBack.onComplete is
                    // invoked here to let the caller end loading on the failure path too.
                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
