/*
 * Forwards a log-report submission. addLogReport builds a fresh AddLogReportModel, keeps it in the
 * lateinit field, and passes it the owner, the parameter object and an HttpCallBack built on the
 * caller's ResultCallBack.
 */
package com.quasario.beilei.vm.message

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.message.ParamAddLogReport
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.message.AddLogReportModel

class AddLogReportViewModel:ViewModel() {

    /**
     * Reassigned on every addLogReport call and unset before the first one.
     */
    lateinit var addLogReportModel:AddLogReportModel

    fun addLogReport(owner: LifecycleOwner,paramAddLogReport: ParamAddLogReport, callBack: ResultCallBack<BaseResponse>) {
        addLogReportModel= AddLogReportModel()
        addLogReportModel.addLogReport(owner,paramAddLogReport, object : HttpCallBack<BaseResponse>(callBack){})
    }

}
