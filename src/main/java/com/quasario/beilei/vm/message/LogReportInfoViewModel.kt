/*
 * Loads one log report's details by id. logReportInfo creates a new LogReportInfoModel, keeps it
 * in infoModel, and passes it the owner, reportId and an HttpCallBack wrapping the caller's
 * ResultCallBack.
 */
package com.quasario.beilei.vm.message

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.message.LogReportInfo
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.model.message.LogReportInfoModel

class LogReportInfoViewModel:ViewModel() {

    /**
     * Replaced on each call and unset before the first.
     */
    lateinit var infoModel: LogReportInfoModel

    fun logReportInfo(owner: LifecycleOwner,reportId:String, callBack: ResultCallBack<BaseDataResponse<LogReportInfo>>){
        infoModel = LogReportInfoModel()
        infoModel.logReportInfo(owner,reportId,object : HttpCallBack<BaseDataResponse<LogReportInfo>>(callBack){})
    }
}
