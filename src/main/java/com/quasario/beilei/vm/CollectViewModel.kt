/*
 * Sends collect and cancel-collect requests for a bank product id, each through its own model and
 * field, with the caller's BaseResponse callback wrapped in an HttpCallBack.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.CollectCancelProductModel
import com.quasario.beilei.model.CollectProductModel

class CollectViewModel: ViewModel() {
    lateinit var collectModel: CollectProductModel
    /**
     * Set only by collectCancel, so it stays unset if only collect has run, and collectModel
     * likewise stays unset until collect runs.
     */
    lateinit var cancelModel: CollectCancelProductModel
    fun collect(owner: LifecycleOwner, bankProductId: String, callBack: ResultCallBack<BaseResponse>) {
        collectModel = CollectProductModel()
        collectModel.collect(owner, bankProductId, object: HttpCallBack<BaseResponse>(callBack) {})
    }

    fun collectCancel(owner: LifecycleOwner, bankProductId: String, callBack: ResultCallBack<BaseResponse>) {
        cancelModel = CollectCancelProductModel()
        cancelModel.collectCancel(owner, bankProductId, object: HttpCallBack<BaseResponse>(callBack) {})
    }
}
