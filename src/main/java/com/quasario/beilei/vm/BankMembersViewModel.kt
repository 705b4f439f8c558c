/*
 * Fetches the members of one bank as a BankMemberBean list through BankMemberModel, with the
 * caller's callback wrapped in an HttpCallBack.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.BankMemberModel

class BankMembersViewModel: ViewModel() {
    lateinit var model: BankMemberModel

    fun bankMembers(owner: LifecycleOwner, bankId: String, callBack: ResultCallBack<BaseListResponse<BankMemberBean>>) {
        model = BankMemberModel()
        // bankId is passed on unchecked, so an empty string reaches the model as is.
        model.getBankMember(owner, bankId, object: HttpCallBack<BaseListResponse<BankMemberBean>>(callBack) {})
    }
}
