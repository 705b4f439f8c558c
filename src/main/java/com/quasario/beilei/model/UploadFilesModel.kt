/*
 * Uploads a list of files and hands the server's string-typed reply to a HttpCallBackInterface.
 * HttpUtils.getMultipart turns the strings in list into a request body before the API call. The
 * request is disposed when the owner reaches ON_DESTROY, and no callback fires after that.
 */
package com.quasario.beilei.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.quasario.beilei.http.HttpUtils
import com.quasario.beilei.http.RxScheduler
import com.quasario.beilei.http.back.HttpCallBackInterface
import com.quasario.beilei.http.result.BaseDataResponse

import android.util.Log

import io.reactivex.rxjava3.disposables.Disposable

class UploadFilesModel {
    fun uploadFiles(owner: LifecycleOwner, list: List<String>, callBack: HttpCallBackInterface<BaseDataResponse<String>>) {
        if (HttpUtils.instance != null) {
            // The API and the multipart body both come from the HttpUtils instance checked above.
            // An empty list is passed on unchanged, and how it is treated is up to getMultipart.
            HttpUtils.instance!!.getApi!!.uploadFiles(HttpUtils.instance!!.getMultipart(list))
                .compose(RxScheduler.Obs_io_main())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : io.reactivex.rxjava3.core.Observer<BaseDataResponse<String>> {
                    override fun onComplete() {
                        callBack.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        callBack.onStart()
                    }

                    override fun onNext(t: BaseDataResponse<String>?) {
                        if (t == null) {
                            callBack.onErr("")
                        } else {
                            callBack.onSuccess(t)
                        }
                    }

                    // A failure ends with onErr and then onComplete, matching the onComplete that
                    // a successful stream delivers.
                    override fun onError(e: Throwable?) {
                        Log.e("onError", e?.message)
                        callBack.onErr("请求异常")
                        callBack.onComplete()
                    }
                })
        }
    }
}
