/*
 * Forwards a bank outlet process query, built from a string parameter map plus a list of bank ids,
 * to a new BankOutletsProcessModel, and delivers the list response through the caller's callback
 * wrapped in HttpCallBack.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.statistics.BankoutletsProcessBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.statistics.BankOutletsProcessModel

import java.util.HashMap

class BankoutletsProcessViewModel : ViewModel() {
    lateinit var model: BankOutletsProcessModel

    fun bankoutletsProcess(owner: LifecycleOwner, map: HashMap<String, String>, bankIds: List<String>, callBack: ResultCallBack<BaseListResponse<BankoutletsProcessBean>>) {
        // The model is rebuilt on every call and replaces any earlier one held in the field.
        model = BankOutletsProcessModel()
        model.bankoutletsProcess(owner, map, bankIds, object :HttpCallBack<BaseListResponse<BankoutletsProcessBean>>(callBack) {})
    }

}
