/*
 * Forwards three broadcast requests to model classes: a template lookup by bank ID and template
 * type, a content lookup from a string map, and a submission of a value map. Each method builds a
 * fresh model, stores it in its field and hands the caller's ResultCallBack over wrapped in an
 * HttpCallBack, so results arrive only through that callback. The calls share no state and need no
 * order.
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

class BroadcastMorningViewModel : ViewModel() {

    /**
     * Holds only the model from the latest broadcastTemplete call; reading it before any such call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var templeteModel: BroadcastTempleteModel
    lateinit var contentModel: BroadcastContentModel
    lateinit var submitModel: BroadcastSubmitModel

    fun broadcastTemplete(owner:LifecycleOwner,bankId: String, templateType: String, callBack: ResultCallBack<BaseDataResponse<BroadcastTemplate>>) {
        this.templeteModel = BroadcastTempleteModel()
        this.templeteModel.broadcastTempletes(owner,bankId,templateType,object: HttpCallBack<BaseDataResponse<BroadcastTemplate>>(callBack){})
    }

    fun broadcastContent(owner:LifecycleOwner,map:HashMap<String,String>,callBack: ResultCallBack<BaseListResponse<BroadcastContent>>){
        this.contentModel = BroadcastContentModel()
        this.contentModel.broadcastContent(owner,map,object: HttpCallBack<BaseListResponse<BroadcastContent>>(callBack){})
    }

    fun broadcastSubmit(owner: LifecycleOwner,map:HashMap<String, Any>,callBack: ResultCallBack<BaseDataResponse<String>>){
        this.submitModel = BroadcastSubmitModel()
        this.submitModel.broadcastSubmit(owner,map,object :HttpCallBack<BaseDataResponse<String>>(callBack){})
    }
}
