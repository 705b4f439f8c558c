/*
 * Fetches and edits team data. Each method builds a new TeamModel into the shared field, then
 * forwards the owner, the map and the caller's callback wrapped in an anonymous HttpCallBack.
 */
package com.quasario.beilei.vm.mine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.mine.TeamInfoBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.mine.TeamModel

/**
 * @description 团队
 */
class TeamViewModel : ViewModel() {

    /**
     * Both methods share this field and replace it on every call, and it stays uninitialized until
     * one of them runs.
     */
    lateinit var model: TeamModel

    fun teamInfo(owner: LifecycleOwner, map: HashMap<String, String>, callBack: ResultCallBack<BaseDataResponse<TeamInfoBean>>) {
        model = TeamModel()
        model.teamInfo(owner, map, object : HttpCallBack<BaseDataResponse<TeamInfoBean>>(callBack) {})
    }

    fun teamEdit(owner: LifecycleOwner, map: HashMap<String, Any>, callBack: ResultCallBack<BaseResponse>) {
        model = TeamModel()
        model.teamEdit(owner, map, object : HttpCallBack<BaseResponse>(callBack) {})
    }
}
