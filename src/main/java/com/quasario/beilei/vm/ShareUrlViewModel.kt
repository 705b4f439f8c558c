/*
 * Requests share-link data through ShareUrlModel and passes the single-object BaseDataResponse
 * back to the caller's ResultCallBack, wrapped in an anonymous HttpCallBack.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.home.ShareUrlBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.model.ShareUrlModel

class ShareUrlViewModel : ViewModel() {
    /**
     * Reading this before shareUrl has run throws UninitializedPropertyAccessException.
     */
    lateinit var model : ShareUrlModel
    public fun shareUrl(
        owner: LifecycleOwner,
        callBack: ResultCallBack<BaseDataResponse<ShareUrlBean>>
    ) {
        model = ShareUrlModel()
        model.shareUrl(owner,object : HttpCallBack<BaseDataResponse<ShareUrlBean>>(callBack){})
    }
}
