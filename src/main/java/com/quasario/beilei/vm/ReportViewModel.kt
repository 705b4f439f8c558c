/*
 * Sends a report built from a map of values through ReportModel and returns a plain BaseResponse
 * to the caller's callback through an HttpCallBack wrapper.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.ReportModel

import java.util.HashMap

class ReportViewModel :ViewModel(){
    /**
     * Unset until report runs.
     */
    lateinit var model : ReportModel
    fun report(owner: LifecycleOwner,map : HashMap<String,Any>,callBack : ResultCallBack<BaseResponse>){
        model = ReportModel()
        model.report(owner,map, object : HttpCallBack<BaseResponse>(callBack){})
    }
}
