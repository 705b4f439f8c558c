/*
 * Fetches one outlet ranking result for the filters in map, returning a single BankOutletsRankBean
 * wrapped in BaseDataResponse through the callback rather than through any observable state.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.statistics.BankOutletsRankBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.model.statistics.BankOutletsRankModel

import java.util.HashMap

class BankOutletsRankViewModel : ViewModel() {
    lateinit var model: BankOutletsRankModel

    fun bankOutletsRank(
        owner: LifecycleOwner,
        map: HashMap<String, Any>,
        callBack: ResultCallBack<BaseDataResponse<BankOutletsRankBean>>
    ) {
        // A new model per request means the field only ever refers to the latest one.
        model = BankOutletsRankModel()
        model.bankOutletsRank(owner, map, object : HttpCallBack<BaseDataResponse<BankOutletsRankBean>>(callBack) {})
    }

}
