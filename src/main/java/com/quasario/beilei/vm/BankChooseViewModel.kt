/*
 * Fetches a BankOutlets list via BankChooseModel, passing the lifecycle owner and the caller's
 * callback wrapped in an HttpCallBack.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.BankChooseModel

class BankChooseViewModel: ViewModel() {
    lateinit var model: BankChooseModel

    fun bankChoose(owner: LifecycleOwner, callBack: ResultCallBack<BaseListResponse<BankOutlets>>) {
        // Each call builds a new model and replaces the previous one in the field.
        model = BankChooseModel()
        model.bankChoose(owner, object: HttpCallBack<BaseListResponse<BankOutlets>>(callBack) {})
    }
}
