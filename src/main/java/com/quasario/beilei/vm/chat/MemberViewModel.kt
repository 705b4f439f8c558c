/*
 * Looks up user profiles through MemberModel, either one user by id or several through a single
 * userIds string, returning UserInfoBean data to the caller's ResultCallBack via an empty
 * HttpCallBack subclass. Both calls overwrite the shared model field with a fresh MemberModel.
 */
package com.quasario.beilei.vm.chat

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.chat.MemberModel

class MemberViewModel : ViewModel() {
    lateinit var model: MemberModel

    fun memberInfo(
        mContext: Context,
        owner: LifecycleOwner,
        userId: String,
        callBack: ResultCallBack<BaseDataResponse<UserInfoBean>>
    ) {
        model = MemberModel()
        model.memberInfo(
            owner,
            userId,
            object : HttpCallBack<BaseDataResponse<UserInfoBean>>(callBack) {})
    }

    /**
     * Here all ids travel as one string, and the reply is a BaseListResponse of UserInfoBean
     * rather than a single bean.
     */
    fun membersInfo(
        mContext: Context,
        owner: LifecycleOwner,
        userIds: String,
        callBack: ResultCallBack<BaseListResponse<UserInfoBean>>
    ) {
        model = MemberModel()
        model.membersInfo(
            owner,
            userIds,
            object : HttpCallBack<BaseListResponse<UserInfoBean>>(callBack) {})
    }

}
