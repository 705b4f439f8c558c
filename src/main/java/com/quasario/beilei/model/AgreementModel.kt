/*
 * Requests agreement data using the caller's parameter map and reports the outcome through an
 * HttpCallBackInterface. The request passes through the shared RxScheduler transformer.
 * AutoDispose binds it to the owner's ON_DESTROY event, so once the owner is destroyed the stream
 * is disposed and callBack gets no further calls.
 */
package com.quasario.beilei.model

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.mine.AgreementBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.HashMap

class AgreementModel {
     fun agreement(owner:LifecycleOwner,map:HashMap<String,String>, callBack: HttpCallBackInterface<BaseDataResponse<AgreementBean>>){
         // When HttpUtils has no instance, the method returns silently and no callback fires, not
         // even onStart.
         if (HttpUtils.getInstance()!=null){
             HttpUtils.getInstance()!!.getApi!!
                 .agreement(map)
                 .compose(RxScheduler.Obs_io_main())
                 .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                 .subscribe(object : Observer<BaseDataResponse<AgreementBean>> {
                     override fun onComplete() {
                         callBack.onComplete()
                     }

                     // On success, callBack sees onStart, then onSuccess, then onComplete.
                     override fun onSubscribe(d: Disposable?) {
                         callBack.onStart()
                     }

                     override fun onNext(t: BaseDataResponse<AgreementBean>?) {
                         if (t == null) {
                             callBack.onErr("")
                         } else {
                             callBack.onSuccess(t)
                         }
                     }

                     // A failure is reported with a fixed message and then onComplete, so callers
                     // get onComplete on both the success path and the error path.
                     override fun onError(e: Throwable?) {
                         Log.e("onError", e?.message)
                         callBack.onErr("请求异常")
                         callBack.onComplete()
                     }

                 })
         }
    }
}
