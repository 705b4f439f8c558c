/*
 * Serves member achievement statistics: one call loads product rows as a list response, and
 * MASEmail is answered with a plain BaseResponse. Both methods share one model field and rebuild
 * it before delegating, so after either call the field holds the model of the latest request.
 */
package com.quasario.beilei.vm.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.statistics.MASProductBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.statistics.MemberASModel

import java.util.HashMap

class MemberASViewModel : ViewModel() {
    lateinit var model: MemberASModel

    fun memberAchievementStatistics(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseListResponse<MASProductBean>>) {
        model = MemberASModel()
        model.memberAchievementStatistics(owner, map, object : HttpCallBack<BaseListResponse<MASProductBean>>(callBack) {})
    }

    fun MASEmail(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseResponse>) {
        model = MemberASModel()
        model.MASEmail(owner, map, object :HttpCallBack<BaseResponse>(callBack) {})
    }
}
