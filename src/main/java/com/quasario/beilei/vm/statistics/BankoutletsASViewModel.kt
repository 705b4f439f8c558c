/*
 * Serves the outlet statistics screen with two requests that share one model field: a product
 * statistics query returning a list of BASProductBean, and an email send returning a plain
 * BaseResponse. Both reset the field to a new BankOutletsASModel before calling it.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.statistics.BASProductBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.statistics.BankOutletsASModel

import java.util.HashMap

/**
 * 网点统计分析view Model
 */
class BankoutletsASViewModel : ViewModel() {
    lateinit var model: BankOutletsASModel
    fun bankoutlesAchievementStatistics(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseListResponse<BASProductBean>>
    ) {
        model = BankOutletsASModel()
        model.bankoutlesAchievementStatistics(owner, map, object : HttpCallBack<BaseListResponse<BASProductBean>>(callBack) {})
    }

    fun BASSendEmail(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseResponse>
    ) {
        // Overwrites the instance set by bankoutlesAchievementStatistics, so the field holds
        // whichever request ran last.
        model = BankOutletsASModel()
        model.BASSendEmail(owner, map, object : HttpCallBack<BaseResponse>(callBack) {})
    }

}
