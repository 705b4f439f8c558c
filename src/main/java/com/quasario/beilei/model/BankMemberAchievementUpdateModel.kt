/*
 * Requests the member data behind the achievement-update endpoint for the given bankId and
 * forwards it to an HttpCallBackInterface. The subscription is tied to the owner's ON_DESTROY
 * through AutoDispose, so a destroyed owner stops every later callback.
 */
package com.quasario.beilei.model

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseListResponse

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BankMemberAchievementUpdateModel {
     fun getBankMember(owner: LifecycleOwner, bankId:String, callBack: HttpCallBackInterface<BaseListResponse<BankMemberBean>>){
         // If HttpUtils has no instance, the call is skipped and no callback fires.
         if (HttpUtils.getInstance()!=null){
             // bankId is sent unchanged, and an empty id is not rejected here.
             HttpUtils.getInstance()!!.getApi!!
                 .bankMemberAchievementUpdate(bankId)
                 .compose(RxScheduler.Obs_io_main())
                 .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                 .subscribe(object : Observer<BaseListResponse<BankMemberBean>> {
                     override fun onComplete() {
                         callBack.onComplete()
                     }

                     override fun onSubscribe(d: Disposable?) {
                         // The callback order is onStart, then onSuccess or onErr, then
                         // onComplete.
                         callBack.onStart()
                     }

                     override fun onNext(t: BaseListResponse<BankMemberBean>?) {
                         if (t == null) {
                             callBack.onErr("")
                         } else {
                             callBack.onSuccess(t)
                         }
                     }

                     // A failure reports the fixed message, then onComplete, matching the success
                     // path's final call.
                     override fun onError(e: Throwable?) {
                         Log.e("onError", e?.message)
                         callBack.onErr("请求异常")
                         callBack.onComplete()
                     }

                 })
         }
    }
}
