/*
 * Requests the task progress list by creating a TaskCompleteProgressListModel on every call and
 * passing it the owner, the query map and the caller's callback wrapped in an HttpCallBack that
 * adds nothing.
 */
package com.quasario.beilei.vm.task

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.quasario.beilei.bean.task.TaskCompleteProgressBean
import com.quasario.beilei.http.back.HttpCallBack
import com.quasario.beilei.http.back.ResultCallBack
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.model.task.TaskCompleteProgressListModel

import java.util.HashMap

class TaskCompleteProgressViewModel : ViewModel() {

    /**
     * Unset until completeProgressList first runs, so reading it sooner throws.
     */
    lateinit var model: TaskCompleteProgressListModel

    /**
     * 任务进度列表(产品任务回收列表)
     */
    fun completeProgressList(
        owner: LifecycleOwner,
        map: HashMap<String, String>,
        callBack: ResultCallBack<BaseListResponse<TaskCompleteProgressBean>>
    ) {

        model = TaskCompleteProgressListModel()

        model.taskCompleteProgressList(owner, map, object : HttpCallBack<BaseListResponse<TaskCompleteProgressBean>>(callBack) {

        })

    }

}
