/*
 * Forwards three task requests to their own model objects: a customer list for one manager's
 * chosen products, a bank activity list, and a save of assigned targets. Every method builds a
 * fresh model, keeps it in the matching field, and hands it the caller's ResultCallBack wrapped in
 * an HttpCallBack that overrides nothing, so results reach the caller only through that callback.
 */
package com.quasario.beilei.vm.task

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.task.AssignTargetBean
import com.quasario.beilei.bean.task.BankActivityBean
import com.quasario.beilei.bean.task.ParamAssignTarget
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.task.AssignTargetSaveModel
import com.quasario.beilei.model.task.BankActivityModel
import com.quasario.beilei.model.task.TaskAssignTargetListModel

import java.util.HashMap

class TaskAssignTargetViewModel : ViewModel() {

    /**
     * Stays unset until assignTargetList runs, and reading it earlier throws
     * UninitializedPropertyAccessException; each later call replaces it.
     */
    lateinit var model: TaskAssignTargetListModel

    lateinit var bankModel: BankActivityModel

    lateinit var saveModel: AssignTargetSaveModel

    /**
     * 分配目标  某个客户经理下的客户列表（具体产品）
     */
    fun assignTargetList(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        bankProductIds: List<String>,
        callBack: ResultCallBack<BaseListResponse<AssignTargetBean>>
    ) {

        model = TaskAssignTargetListModel()

        // The product ids travel beside the map rather than inside it, and the empty object body
        // leaves HttpCallBack's behavior unchanged.
        model.taskAssignTargetList(owner, map, bankProductIds, object : HttpCallBack<BaseListResponse<AssignTargetBean>>(callBack) {

        })

    }

    /**
     * 银行活动列表
     */
    fun bankActivity(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: ResultCallBack<BaseListResponse<BankActivityBean>>
    ) {

        bankModel = BankActivityModel()

        bankModel.bankActivity(owner, map, object : HttpCallBack<BaseListResponse<BankActivityBean>>(callBack) {

        })

    }

    //客户经理分配目标值（保存）
    fun assignTargetSave(
        owner: LifecycleOwner,
        params: List<ParamAssignTarget>,
        callBack: ResultCallBack<BaseResponse>
    ) {

        saveModel = AssignTargetSaveModel()

        saveModel.assignTargetSave(owner, params, object : HttpCallBack<BaseResponse>(callBack) {

        })

    }

}
