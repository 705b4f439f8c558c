/*
 * Loads a BankOutlets list through BanksModel, the same result type BankChooseViewModel gets from
 * a different model.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.BanksModel

class BanksViewModel: ViewModel() {
    lateinit var model: BanksModel
    fun banks(owner: LifecycleOwner, callBack: ResultCallBack<BaseListResponse<BankOutlets>>) {
        // Reassigned on each call, so the field holds the latest request's model.
        model = BanksModel()
        model.banks(owner, object: HttpCallBack<BaseListResponse<BankOutlets>>(callBack) {})
    }
}
