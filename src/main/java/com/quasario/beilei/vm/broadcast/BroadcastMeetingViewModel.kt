/*
 * Serves the meeting broadcast screen with three requests (template lookup, content listing and
 * submission), each sent through its own model. The methods share no state beyond their lateinit
 * fields, and each field is reset to a new model on every call. Every request wraps the caller's
 * ResultCallBack in an HttpCallBack that adds no overrides, so success and failure go wherever
 * HttpCallBack sends them.
 */
package com.quasario.beilei.vm.broadcast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.broadcast.BroadcastContent
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.broadcast.BroadcastContentModel
import com.quasario.beilei.model.broadcast.BroadcastSubmitModel
import com.quasario.beilei.model.broadcast.BroadcastTempleteModel

import java.util.HashMap

/**
 * 会议播报 ViewModel
 */
class BroadcastMeetingViewModel : ViewModel() {

    /**
     * Reading this before broadcastTemplete has run throws UninitializedPropertyAccessException.
     */
    lateinit var templeteModel:BroadcastTempleteModel
    /**
     * 播报模板
     */
    fun broadcastTemplete(owner: LifecycleOwner,bankId:String,templateType:String,callBack: ResultCallBack<BaseDataResponse<BroadcastTemplate>>){
        templeteModel = BroadcastTempleteModel()
        templeteModel.broadcastTempletes(owner,bankId,templateType,object: HttpCallBack<BaseDataResponse<BroadcastTemplate>>(callBack){})
    }

    lateinit var contentModel:BroadcastContentModel

    /**
     * Query values must all be Strings, and results come back as a BaseListResponse of
     * BroadcastContent.
     */
    fun broadcastContent(owner: LifecycleOwner,map:HashMap<String,String>,callBack:ResultCallBack<BaseListResponse<BroadcastContent>>){
        contentModel = BroadcastContentModel()
        contentModel.broadcastContent(owner,map,object: HttpCallBack<BaseListResponse<BroadcastContent>>(callBack){})
    }

    lateinit var submitModel: BroadcastSubmitModel
    /**
     * Map values must be non-null here, so optional fields have to be left out rather than set to
     * null.
     */
    fun broadcastSubmit(owner: LifecycleOwner,map: HashMap<String, Any>,callBack: ResultCallBack<BaseDataResponse<String>>){
        submitModel = BroadcastSubmitModel()
        submitModel.broadcastSubmit(owner,map,object : HttpCallBack<BaseDataResponse<String>>(callBack){})
    }
}
