/*
 * Loads the outlet list tied to the current user, taking the id from the "user_id" entry of the
 * default MMKV store. The result flows through the same Observer wiring as the other models.
 * onStart fires at subscribe time, then onSuccess or onErr for each item, and onComplete on both
 * the normal and the error path.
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

class BanksTeacherModel {
    fun banks(owner: LifecycleOwner, callBack: HttpCallBackInterface<BaseListResponse<BankOutlets>>) {
        // removePrefix strips one leading "P" only: "P1024" becomes "1024", "PP7" becomes "P7",
        // and an id without the prefix is passed unchanged.
        if (HttpUtils.getInstance() != null) {
            // the stored user id carries a "P" prefix that the API does not expect
            HttpUtils.getInstance()!!.getApi!!.banksTeacher(MMKV.defaultMMKV()?.decodeString("user_id","")?.removePrefix("P")?:"")
                .compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<BaseListResponse<BankOutlets>> {

                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        callBack.onStart()
                    }

                    // A null item is turned into onErr instead of onSuccess, so callBack never
                    // receives a null list.
                    override fun onNext(t: BaseListResponse<BankOutlets>?) {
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
