/*
 * Serializable data holders that pair a user with the tasks whose targets that user receives.
 */
package com.quasario.beilei.bean.task

import java.io.Serializable

/**
 *目标获得
 * @see TaskCompleteProgressBean 通过目标  见: 通过目标
 *
 */
class TaskTargetObtainBean(
    var userId: String? = "",
    var userName: String? = "",
    var taskList: MutableList<TaskListBean>? = mutableListOf<TaskListBean>(),
    var isShow: Boolean = false
) :
    Serializable {
    /**
     * tempNum defaults to targetNum at construction. It can then be edited while isEdit is set,
     * leaving targetNum as the saved value.
     */
    open class TaskListBean(
        var bankProductId: String? = "",
        var taskName: String? = "",
        var targetNum: Int,
        var isMeCollect: String? = "0",
        var isSuperCollect: String? = "0",
        var tempNum: Int = targetNum ,
        var isEdit: Boolean = false
    ) : Serializable
}
