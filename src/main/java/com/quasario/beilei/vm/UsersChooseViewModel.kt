/*
 * Loads the members of one bank, chosen by bankId, through UsersChooseModel and hands the list
 * response to the caller's ResultCallBack through an anonymous HttpCallBack.
 */
package com.quasario.beilei.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.UsersChooseModel

class UsersChooseViewModel : ViewModel() {
    lateinit var model : UsersChooseModel
    fun usersChoose(owner: LifecycleOwner,bankId: String,callBack : ResultCallBack<BaseListResponse<BankMemberBean>>){
        // bankId goes to the model unchanged, and each call replaces any earlier model.
        model = UsersChooseModel()
        model.usersChoose(owner,bankId,object : HttpCallBack<BaseListResponse<BankMemberBean>>(callBack){})
    }

}
