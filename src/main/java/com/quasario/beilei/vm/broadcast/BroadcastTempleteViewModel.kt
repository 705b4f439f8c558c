/*
 * Requests a broadcast template for a bank ID and template type by building a
 * BroadcastTempleteModel and passing it the caller's ResultCallBack wrapped in an HttpCallBack;
 * nothing is returned.
 */
package com.quasario.beilei.vm.broadcast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.model.broadcast.BroadcastTempleteModel

class BroadcastTempleteViewModel : ViewModel() {

    lateinit var templeteModel: BroadcastTempleteModel

    fun broadcastTemplete(owner:LifecycleOwner, bankId: String, templateType: String, callBack: ResultCallBack<BaseDataResponse<BroadcastTemplate>>) {
        // Every call replaces the stored model, so the field always holds the latest request's
        // model.
        this.templeteModel = BroadcastTempleteModel()
        this.templeteModel.broadcastTempletes(owner,bankId,templateType,object: HttpCallBack<BaseDataResponse<BroadcastTemplate>>(callBack){})
    }
}
