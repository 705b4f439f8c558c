/*
 * Fetches and saves the daily question through two models. Each method makes a new model, stores
 * it in a lateinit field, and hands it the owner, the parameter map and an HttpCallBack wrapping
 * the caller's callback. The fetch answers with a BaseDataResponse of EveryDayQuestion, and the
 * save answers with a plain BaseResponse.
 */
package com.quasario.beilei.vm.message

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.message.EveryDayQuestion
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.message.EverdayQuestionModel
import com.quasario.beilei.model.message.EverdayQuestionSaveModel

import java.util.HashMap

class EveryDayQuestionViewModel:ViewModel() {

    lateinit var questionModel: EverdayQuestionModel
    lateinit var saveModel: EverdayQuestionSaveModel

    /**
     * The map is passed on unchanged, and this class adds no keys or checks of its own.
     */
    fun everdayQuestion(owner: LifecycleOwner,map:HashMap<String,Any>, callBack: ResultCallBack<BaseDataResponse<EveryDayQuestion>>){
        questionModel = EverdayQuestionModel()
        questionModel.everdayQuestion(owner,map,object :
            HttpCallBack<BaseDataResponse<EveryDayQuestion>>(callBack){})
    }

    fun everdayQuestionSave(owner: LifecycleOwner,map:HashMap<String,Any>, callBack: ResultCallBack<BaseResponse>){
        saveModel = EverdayQuestionSaveModel()
        saveModel.everdayQuestionSave(owner,map,object : HttpCallBack<BaseResponse>(callBack){})
    }
}
