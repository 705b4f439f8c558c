/*
 * Gives a screen three network actions: loading broadcast templates, submitting a broadcast and
 * adding a banner, each handed to its own model object. Every action builds a fresh model, stores
 * it in a field, and forwards the owner, the arguments and the caller's result callback wrapped in
 * an HttpCallBack.
 */
package com.quasario.beilei.vm.broadcast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.HomeBannerModel
import com.quasario.beilei.model.broadcast.BroadcastSubmitModel
import com.quasario.beilei.model.broadcast.BroadcastTempleteModel

import java.util.HashMap

class BroadcastWeekViewModel : ViewModel() {
    /**
     * Each lateinit model field is set only by its action method, so reading one before that
     * method has run throws UninitializedPropertyAccessException.
     */
    lateinit var templeteModel: BroadcastTempleteModel
    lateinit var bannerModel: HomeBannerModel
    lateinit var submitModel: BroadcastSubmitModel

    fun broadcastTemplete(
        owner: LifecycleOwner,
        bankId: String,
        templateType: String,
        callBack: ResultCallBack<BaseDataResponse<BroadcastTemplate>>
    ) {
        // A new model replaces the previous one on every call, so the field holds only the latest
        // request's model.
        templeteModel = BroadcastTempleteModel()
        templeteModel.broadcastTempletes(owner, bankId, templateType, object : HttpCallBack<BaseDataResponse<BroadcastTemplate>>(callBack) {})
    }
    
    fun broadcastSubmit(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseDataResponse<String>>
    ) {
        submitModel = BroadcastSubmitModel()
        submitModel.broadcastSubmit(owner, map, object : HttpCallBack<BaseDataResponse<String>>(callBack) {})
    }

    fun addBanner(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseResponse>
    ) {
        bannerModel = HomeBannerModel()
        bannerModel.addHomeBanner(owner, map, object : HttpCallBack<BaseResponse>(callBack) {})
    }


}
