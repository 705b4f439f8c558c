/*
 * Loads manager target lists and saves target entries through two separate models, each created
 * anew per call and stored in its own field. The caller's ResultCallBack is wrapped in an
 * HttpCallBack with no overrides, so that callback is the only route for results. The two methods
 * share no state and need no set order.
 */
package com.quasario.beilei.vm.task

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.task.ParamTargetObtain
import com.quasario.beilei.bean.task.TaskTargetObtainBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse
import com.quasario.beilei.model.task.TargetObtainSaveModel
import com.quasario.beilei.model.task.TaskTargetObtainListModel

import java.util.HashMap

class TaskTargetObtainViewModel : ViewModel() {

    lateinit var model: TaskTargetObtainListModel

    /**
     * Set only by saveTargetObtain, independent of model, and unset until that first call.
     */
    lateinit var saveModel: TargetObtainSaveModel


    /**
     * 客户经理目标获取
     */
    fun targetObtainList(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        bankProductIds: List<String>,
        callBack: ResultCallBack<BaseListResponse<TaskTargetObtainBean>>
    ) {

        model = TaskTargetObtainListModel()

        // The product ids are sent apart from the map.
        model.taskTargetObtainList(
            owner,
            map,
            bankProductIds,
            object : HttpCallBack<BaseListResponse<TaskTargetObtainBean>>(callBack) {

            })

    }


    //客户经理目标获取(保存)
    fun saveTargetObtain(
        owner: LifecycleOwner,
        params: List<ParamTargetObtain>,
        callBack: ResultCallBack<BaseResponse>
    ) {

        saveModel = TargetObtainSaveModel()

        saveModel.targetObtainSave(owner, params, object : HttpCallBack<BaseResponse>(callBack) {

        })

    }

}
