/*
 * Fetches selectable bank outlets for product achievement statistics, delegating the request to a
 * model built anew on every call and routing the typed list response to the caller's callback.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.statistics.BanksProductAchievementModel

class BanksProductAchievementViewModel  : ViewModel(){
    /**
     * Set only by bankChoose, and accessing it before that throws.
     */
    lateinit var model: BanksProductAchievementModel

    fun bankChoose(owner: LifecycleOwner, callBack: ResultCallBack<BaseListResponse<BankOutlets>>) {
        model = BanksProductAchievementModel()
        model.bankChoose(owner, object : HttpCallBack<BaseListResponse<BankOutlets>>(callBack) {})
    }
}
