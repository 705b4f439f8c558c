/*
 * Forwards five broadcast-screen requests to model classes: marketing methods, a template by bank
 * ID and type, bank outlets, and two map-based posts for submission and report. Each method
 * creates a fresh model, keeps it in the matching lateinit field and passes the caller's
 * ResultCallBack wrapped in an HttpCallBack, so results return only through that callback. No call
 * depends on another having run first.
 */
package com.quasario.beilei.vm.broadcast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.bean.broadcast.MarketingMethods
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.BankChooseModel
import com.quasario.beilei.model.broadcast.BroadcastReportModel
import com.quasario.beilei.model.broadcast.BroadcastSubmitModel
import com.quasario.beilei.model.broadcast.BroadcastTempleteModel
import com.quasario.beilei.model.broadcast.MarketingMethodsModel

class BroadcastViewModel : ViewModel() {

    /**
     * Each field is set only by its own method; reading one earlier throws
     * UninitializedPropertyAccessException, and a repeat call swaps in a new model.
     */
    lateinit var marketingMethodsModel: MarketingMethodsModel
    lateinit var templeteModel: BroadcastTempleteModel
    lateinit var bankOutletsModel: BankChooseModel
    lateinit var submitModel: BroadcastSubmitModel
    lateinit var reportModel: BroadcastReportModel

    fun marketingMethods(owner: LifecycleOwner,callBack: ResultCallBack<BaseListResponse<MarketingMethods>>){
        this.marketingMethodsModel = MarketingMethodsModel()
        // The anonymous subclass has an empty body, so it only hands callBack to the HttpCallBack
        // constructor and overrides nothing.
        this.marketingMethodsModel.marketingMethods(owner,object : HttpCallBack<BaseListResponse<MarketingMethods>>(callBack){})
    }

    fun broadcastTemplete(owner:LifecycleOwner, bankId: String, templateType: String, callBack: ResultCallBack<BaseDataResponse<BroadcastTemplate>>) {
        this.templeteModel = BroadcastTempleteModel()
        this.templeteModel.broadcastTempletes(owner,bankId,templateType,object: HttpCallBack<BaseDataResponse<BroadcastTemplate>>(callBack){})
    }

    fun bankOutlets(owner: LifecycleOwner,callBack: ResultCallBack<BaseListResponse<BankOutlets>>){
        this.bankOutletsModel = BankChooseModel()
        this.bankOutletsModel.bankChoose(owner,object: HttpCallBack<BaseListResponse<BankOutlets>>(callBack){})
    }

    fun broadcastSubmit(owner: LifecycleOwner,map:HashMap<String,Any>,callBack: ResultCallBack<BaseDataResponse<String>>){
        this.submitModel = BroadcastSubmitModel()
        this.submitModel.broadcastSubmit(owner,map,object :HttpCallBack<BaseDataResponse<String>>(callBack){})
    }

    fun broadcastReport(owner: LifecycleOwner,map:HashMap<String,Any>,callBack: ResultCallBack<BaseDataResponse<String>>){
        this.reportModel = BroadcastReportModel()
        // The report goes through the report model's method named broadcastSubmit, with the same
        // map and String payload type as broadcastSubmit above.
        this.reportModel.broadcastSubmit(owner,map,object : HttpCallBack<BaseDataResponse<String>>(callBack){})
    }
}
