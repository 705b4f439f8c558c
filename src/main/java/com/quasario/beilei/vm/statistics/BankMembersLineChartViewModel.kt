/*
 * Requests the member list for one bank id through a BankMemberLineChartModel built anew on each
 * call, with results reaching the caller only via the given callback.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.BankMemberLineChartModel

class BankMembersLineChartViewModel : ViewModel() {
    lateinit var model: BankMemberLineChartModel

    fun bankMembers(
        owner: LifecycleOwner,
        bankId: String,
        callBack: ResultCallBack<BaseListResponse<BankMemberBean>>
    ) {
        model = BankMemberLineChartModel()
        // HttpCallBack is subclassed with an empty body, so it alone decides how callBack is
        // invoked.
        model.getBankMember(owner, bankId, object : HttpCallBack<BaseListResponse<BankMemberBean>>(callBack) {})
    }

}
