/*
 * Requests the log report list. logReport builds a new LogReportListModel, stores it in
 * logReportModel, and hands it the owner, the string query map and an HttpCallBack wrapping the
 * caller's ResultCallBack.
 */
package com.quasario.beilei.vm.message

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.message.LogReport
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.message.LogReportListModel

import java.util.HashMap

class LogReportListViewModel:ViewModel() {
    lateinit var logReportModel:LogReportListModel

    /**
     * The map goes to the model unchanged, and the result arrives as a BaseListResponse of
     * LogReport.
     */
    fun logReport(owner: LifecycleOwner,map: HashMap<String, String>, callBack: ResultCallBack<BaseListResponse<LogReport>>){
        logReportModel = LogReportListModel()
        logReportModel.logReport(owner,map,object : HttpCallBack<BaseListResponse<LogReport>>(callBack){})
    }
}
