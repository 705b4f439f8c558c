/*
 * Requests the member list for one bank id through a new BankMemberAchievementUpdateModel on every
 * call, delivering the BaseListResponse only through the supplied callback.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.BankMemberAchievementUpdateModel

class BankMembersAchievementUpdateViewModel : ViewModel() {
    /**
     * Replaced on each bankMembers call; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: BankMemberAchievementUpdateModel

    fun bankMembers(
        owner: LifecycleOwner,
        bankId: String,
        callBack: ResultCallBack<BaseListResponse<BankMemberBean>>
    ) {
        model = BankMemberAchievementUpdateModel()
        model.getBankMember(owner, bankId, object : HttpCallBack<BaseListResponse<BankMemberBean>>(callBack) {})
    }

}
