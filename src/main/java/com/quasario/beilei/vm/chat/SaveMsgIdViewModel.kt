/*
 * Sends three message-id requests from a view model. Each method builds a new model object, stores
 * it in its own lateinit field, and calls it with the lifecycle owner, the ids and an HttpCallBack
 * built around the caller's ResultCallBack. Nothing carries over between calls, and each call
 * replaces the field's previous model.
 */
package com.quasario.beilei.vm.chat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.broadcast.BroadcastSaveMsgIdModel
import com.quasario.beilei.model.broadcast.DelMsgIdModel
import com.quasario.beilei.model.broadcast.SaveMsgIdModel

class SaveMsgIdViewModel:ViewModel() {

    /**
     * These fields stay unset until the matching method first runs, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var saveMsgIdModel: SaveMsgIdModel
    lateinit var delMsgIdModel:DelMsgIdModel
    lateinit var saveBroadcastMsgIdModel: BroadcastSaveMsgIdModel

    fun delMsgId(owner: LifecycleOwner,msgId:String, callBack: ResultCallBack<BaseResponse>){
        delMsgIdModel = DelMsgIdModel()
        // Only msgId is passed here; unlike the two save methods, no broadcast id is sent.
        delMsgIdModel.saveMsgId(owner,msgId,object : HttpCallBack<BaseResponse>(callBack){})
    }

    fun saveMsgId(owner: LifecycleOwner,msgId:String,broadcastId:String, callBack: ResultCallBack<BaseResponse>){
        saveMsgIdModel = SaveMsgIdModel()
        saveMsgIdModel.saveMsgId(owner,msgId,broadcastId,object : HttpCallBack<BaseResponse>(callBack){})
    }

    fun saveBroadcastMsgId(owner: LifecycleOwner,msgId:String,broadcastId:String, callBack: ResultCallBack<BaseResponse>){
        saveBroadcastMsgIdModel = BroadcastSaveMsgIdModel()
        saveBroadcastMsgIdModel.saveBroadcastMsgId(owner,msgId,broadcastId,object : HttpCallBack<BaseResponse>(callBack){})
    }
}
