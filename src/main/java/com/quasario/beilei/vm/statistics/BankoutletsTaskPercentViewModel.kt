/*
 * Wraps two separate statistics requests, one for bank outlet task percentages and one for member
 * task percentages, each held in its own model field. Each method builds its model, then passes
 * the owner, the parameter map and a callback adapter. The two fields are independent, so calling
 * one method leaves the other field unset.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.statistics.BankoutletsTaskPercentBean
import com.quasario.beilei.bean.statistics.MemberTaskPercentBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.model.statistics.BankOutletsTaskPercentModel
import com.quasario.beilei.model.statistics.MemberTaskPercentModel

import java.util.HashMap

class BankoutletsTaskPercentViewModel : ViewModel() {
    /**
     * Stays uninitialized until bankoutletsTaskPercent runs, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bankOutletsModel: BankOutletsTaskPercentModel
    lateinit var memberModel: MemberTaskPercentModel

    fun bankoutletsTaskPercent(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseDataResponse<BankoutletsTaskPercentBean>>) {
        bankOutletsModel = BankOutletsTaskPercentModel()
        bankOutletsModel.bankoutletsTaskPercent(owner, map, object : HttpCallBack<BaseDataResponse<BankoutletsTaskPercentBean>>(callBack) {})
    }

    fun memberTaskPercent(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseDataResponse<MemberTaskPercentBean>>) {
        memberModel = MemberTaskPercentModel()
        memberModel.memberTaskPercent(owner, map, object : HttpCallBack<BaseDataResponse<MemberTaskPercentBean>>(callBack) {})
    }
}
