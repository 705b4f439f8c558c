/*
 * Holds two independent question requests, one for listing and one for marking read. Each method
 * creates its own model, stores it in a lateinit field, and passes it the lifecycle owner, the
 * inputs and an HttpCallBack wrapping the caller's ResultCallBack. The two methods share no state,
 * so they may be called in any order.
 */
package com.quasario.beilei.vm.message

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.message.QuestionListBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.message.AtQuestionModel
import com.quasario.beilei.model.message.ReadQuestionModel

import java.util.HashMap

class AtQuestionViewModel:ViewModel() {


    /**
     * Both fields stay unset until their own method first runs.
     */
    lateinit var readQuestionModel:ReadQuestionModel
    lateinit var atQustionModel:AtQuestionModel

    fun atQuestionList(owner: LifecycleOwner,map: HashMap<String, String>, callBack: ResultCallBack<BaseListResponse<QuestionListBean>>){
        atQustionModel= AtQuestionModel()
        atQustionModel.atQuestion(owner,map,object : HttpCallBack<BaseListResponse<QuestionListBean>>(callBack){})
    }

    fun readQuestion(owner: LifecycleOwner,reportId:String,bankId:String, callBack: ResultCallBack<BaseResponse>){
        readQuestionModel= ReadQuestionModel()
        readQuestionModel.readQuestion(owner,reportId,bankId,object : HttpCallBack<BaseResponse>(callBack){})
    }
}
