/*
 * Sends product achievement statistics queries and the matching email calls to ProductASModel,
 * each passing the owner and a parameter map. The list query yields PASBankOutletsBean rows, while
 * the email call yields a bare BaseResponse.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.statistics.PASBankOutletsBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.statistics.ProductASModel

import java.util.HashMap

class ProductASViewModel : ViewModel() {
    /**
     * Both methods share this field and reassign it on every call, so it refers only to the model
     * of the most recent request.
     */
    lateinit var model: ProductASModel

    fun productAchievementStatistics(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseListResponse<PASBankOutletsBean>>) {
        model = ProductASModel()
        model.productAchievementStatistics(owner, map, object :HttpCallBack<BaseListResponse<PASBankOutletsBean>>(callBack) {})
    }

    fun productAchievementStatisticsEmail(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseResponse>) {
        model = ProductASModel()
        model.productAchievementStatisticsEmail(owner, map, object :HttpCallBack<BaseResponse>(callBack) {})
    }
}
