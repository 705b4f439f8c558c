/*
 * Serializable data holders for task completion progress. The outer object carries a product id, a
 * task name, collection flags and a display toggle. Its list holds one completion entry per user.
 */
package com.quasario.beilei.bean.task

import java.io.Serializable

/**
 *通过目标
 * @see TaskTargetObtainBean 目标获得  见: 目标获得
 *
 */
class TaskCompleteProgressBean(
    var bankProductId: String? = "",
    var isMeCollect: String? = "0",
    var isSuperCollect: String? = "0",
    var taskName: String = "",//负责行
    var taskCompleteList: MutableList<TaskComplete>? = mutableListOf<TaskComplete>(),
    var isShow: Boolean = false
) :
    Serializable {
    /**
     * Completed and target counts are nullable strings defaulting to "0", so callers must parse
     * them before comparing or summing.
     */
    class TaskComplete(
        var userId: String? = "",
        var nickName: String? = "",
        var bankPost: String? = "",
        var completed: String? = "0",
        var targetNum: String? = "0"
    ) : Serializable
}
