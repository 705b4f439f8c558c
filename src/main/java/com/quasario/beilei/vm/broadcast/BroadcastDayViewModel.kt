/*
 * Routes the daily broadcast screen's three requests (template lookup, submission and adding a
 * banner) to their models. Every method replaces its lateinit model field with a new instance and
 * hands it the owner, the parameters and an override-free HttpCallBack wrapping the caller's
 * ResultCallBack. No method depends on another having run first.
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

/**
 * 每日播报 ViewModel
 */
class BroadcastDayViewModel : ViewModel() {

    /**
     * Unset until broadcastTemplete runs; each later call swaps in a new instance.
     */
    lateinit var templeteModel:BroadcastTempleteModel
    /**
     * 播报模板
     */
    fun broadcastTemplete(owner: LifecycleOwner,bankId:String,templateType:String,callBack: ResultCallBack<BaseDataResponse<BroadcastTemplate>>){
        templeteModel = BroadcastTempleteModel()
        templeteModel.broadcastTempletes(owner,bankId,templateType,object: HttpCallBack<BaseDataResponse<BroadcastTemplate>>(callBack){})
    }

    lateinit var submitModel:BroadcastSubmitModel
    /**
     * 提交播报
     */
    fun broadcastSubmit(owner: LifecycleOwner,map: Map<String, Any?>,callBack: ResultCallBack<BaseDataResponse<String>>){
        // Takes a read-only Map whose values may be null, unlike the meeting screen's submit,
        // which needs a HashMap without nulls.
        submitModel = BroadcastSubmitModel()
        submitModel.broadcastSubmit(owner,map,object : HttpCallBack<BaseDataResponse<String>>(callBack){})
    }

    lateinit var bannerModel:HomeBannerModel
    /**
     * 添加轮播图
     */
    fun addBanner(owner:LifecycleOwner,map: Map<String, Any?>,callBack: ResultCallBack<BaseResponse>){
        bannerModel = HomeBannerModel()
        // The callback is typed on a bare BaseResponse rather than the data or list wrappers the
        // other requests use.
        bannerModel.addHomeBanner(owner, map, object: HttpCallBack<BaseResponse>(callBack){})
    }
}
