/*
 * Requests the list of bank outlets to choose from through a new BanksProcessModel, handing the
 * caller's callback over inside an HttpCallBack subclass.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.statistics.BanksProcessModel

class BanksProcessViewModel : ViewModel(){
    lateinit var model: BanksProcessModel

    fun bankChoose(owner: LifecycleOwner, callBack: ResultCallBack<BaseListResponse<BankOutlets>>) {
        model = BanksProcessModel()
        // The anonymous subclass overrides nothing, so response handling is whatever HttpCallBack
        // does with callBack.
        model.bankChoose(owner, object :HttpCallBack<BaseListResponse<BankOutlets>>(callBack) {

        })
    }
}
