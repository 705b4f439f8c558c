/*
 * Requests the product achievement data for the bank id stored in MMKV and relays it to an
 * HttpCallBackInterface. The result arrives as a list of BankOutlets, the same type
 * BanksProcessModel delivers, through the banksProductAchievement endpoint. Callbacks run in the
 * order onStart, then onSuccess or onErr, then onComplete, until the owner reaches ON_DESTROY.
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

class BanksProductAchievementModel {

    /**
     * 查询银行字段
     */
    fun bankChoose(owner: LifecycleOwner, callBack: HttpCallBackInterface<BaseListResponse<BankOutlets>>) {
        // A missing HttpUtils instance makes the call a silent no-op with no callback at all.
        if (HttpUtils.getInstance() != null) {
            // The bankId value comes from default MMKV. When either the instance or the value is
            // absent, an empty string is sent in its place.
            HttpUtils.getInstance()!!.getApi!!.banksProductAchievement(MMKV.defaultMMKV()?.decodeString("bankId", "") ?: "").compose(RxScheduler.Obs_io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : Observer<BaseListResponse<BankOutlets>> {
                        override fun onSubscribe(d: Disposable?) {
                            callBack.onStart()
                        }

                        override fun onNext(t: BaseListResponse<BankOutlets>?) {
                            // A null response is turned into onErr with an empty message, and the
                            // stream continues to onComplete.
                            if (null != t) {
                                callBack.onSuccess(t)
                            } else {
                                callBack.onErr("")
                            }
                        }

                        override fun onError(e: Throwable?) {
                            Log.e("onError", e?.message)
                            callBack.onErr("请求异常")
                            // The failure path calls onComplete itself, since RxJava ends with
                            // onError alone. Without this call, a caller that clears its loading
                            // state in onComplete would never see it cleared.
                            callBack.onComplete()
                        }

                        override fun onComplete() {
                            callBack.onComplete()
                        }
                    })
        }
    }
}
