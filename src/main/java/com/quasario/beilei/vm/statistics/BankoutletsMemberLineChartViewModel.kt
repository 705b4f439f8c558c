/*
 * Loads data for an outlet and member line chart screen: the product list for a bank, the
 * selectable dates, and chart series for outlets and for members over a period given in map.
 * Products go through productModel, while the other three calls share model and each replace it
 * with a new BankoutletsMembersLineChartModel. Each method sets its own field before use, so the
 * calls need no fixed order, and results go only to the supplied callback.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.statistics.BankoutletsLineChartBean
import com.quasario.beilei.bean.statistics.MemberLineChartBean
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.statistics.BankoutletsMembersLineChartModel
import com.quasario.beilei.model.task.ProductTaskModel

import java.util.HashMap

class BankoutletsMemberLineChartViewModel : ViewModel() {
    lateinit var model: BankoutletsMembersLineChartModel
    /**
     * Separate from model and set only by products.
     */
    lateinit var productModel: ProductTaskModel


    fun products(
        owner: LifecycleOwner,
        bankId: String,
        callBack: ResultCallBack<BaseListResponse<ProductTargetObtainBean>>
    ) {
        productModel = ProductTaskModel()
        productModel.products(owner, bankId, object : HttpCallBack<BaseListResponse<ProductTargetObtainBean>>(callBack) {})
    }


    fun getDates(
        owner: LifecycleOwner,
        callBack: ResultCallBack<BaseListResponse<String>>
    ) {
        model = BankoutletsMembersLineChartModel()
        model.getDates(owner, object : HttpCallBack<BaseListResponse<String>>(callBack) {})
    }

    //查询某个时间段下，网点的业绩折线图
    fun bankoutletsLineChart(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseListResponse<BankoutletsLineChartBean>>
    ) {
        // The map is handed to the model unchanged; no keys are added or checked here.
        model = BankoutletsMembersLineChartModel()
        model.bankoutletsLineChart(owner, map, object : HttpCallBack<BaseListResponse<BankoutletsLineChartBean>>(callBack) {})
    }

    //查询某个时间段下，成员的业绩统计折线图
    fun memberLineChart(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseListResponse<MemberLineChartBean>>
    ) {
        // Replaces the model created by getDates or bankoutletsLineChart, so the field holds only
        // the most recent one.
        model = BankoutletsMembersLineChartModel()
        model.memberLineChart(owner, map, object : HttpCallBack<BaseListResponse<MemberLineChartBean>>(callBack) {})

    }

}
