/*
 * Passes a day ranking query, given as a parameter map, to a new DayRankModel and returns a single
 * DayRankBean response through the supplied callback.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.statistics.DayRankBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.model.statistics.DayRankModel

import java.util.HashMap

class DayRankViewModel : ViewModel() {
    lateinit var model: DayRankModel

    fun dayRank(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseDataResponse<DayRankBean>>) {
        // Each call discards the previous model by reassigning the lateinit field.
        model = DayRankModel()
        model.dayRank(owner, map, object :HttpCallBack<BaseDataResponse<DayRankBean>>(callBack) {})
    }

}
