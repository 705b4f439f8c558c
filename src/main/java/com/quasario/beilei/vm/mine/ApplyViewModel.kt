/*
 * Handles three application actions: listing applications, refusing one and approving one. Each
 * method builds its own model, calls it with the lifecycle owner, and wraps the caller's result
 * callback in an HTTP callback. The list call takes a string query map and returns a paged list.
 * Refuse and pass take only the application id and return a plain response.
 */
package com.quasario.beilei.vm.mine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.mine.ApplyListBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.mine.ApplyListModel
import com.quasario.beilei.model.mine.ApplyPassModel
import com.quasario.beilei.model.mine.ApplyRefuseModel

import java.util.HashMap

class ApplyViewModel : ViewModel() {

    /**
     * The three fields are independent, and each is set only by its own method, so any field not
     * yet used is uninitialized.
     */
    lateinit var applyListModel: ApplyListModel
    lateinit var applyRefuseModel : ApplyRefuseModel
    lateinit var applyPassModel:ApplyPassModel

    /**
     * 申请列表
     */
    fun applyList(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: ResultCallBack<BaseListResponse<ApplyListBean>>
    ) {
        applyListModel = ApplyListModel()
        applyListModel.applyList(owner, map, object : HttpCallBack<BaseListResponse<ApplyListBean>>(callBack) {})
    }

    /**
     * 申请审核拒绝
     */
    fun applyRefuse(
        owner: LifecycleOwner,
        userApplyId: String,
        callBack: ResultCallBack<BaseResponse>
    ) {
        // Refuse and pass share the same shape and differ only in the model they call.
        applyRefuseModel = ApplyRefuseModel()
        applyRefuseModel.applyRefuse(owner, userApplyId, object : HttpCallBack<BaseResponse>(callBack) {})
    }

    /**
     * 申请审核通过
     */
    fun applyPass(
        owner: LifecycleOwner,
        userApplyId: String,
        callBack: ResultCallBack<BaseResponse>
    ) {
        // A new model replaces the field on each call, so repeated approvals never reuse an
        // earlier instance.
        applyPassModel = ApplyPassModel()
        applyPassModel.applyPass(owner, userApplyId, object : HttpCallBack<BaseResponse>(callBack) {})
    }

}
