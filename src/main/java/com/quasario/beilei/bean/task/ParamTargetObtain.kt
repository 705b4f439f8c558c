/*
 * Serializable request holding a user id and a list of Task entries, each an Int target count for
 * one bank product id.
 */
package com.quasario.beilei.bean.task

import java.io.Serializable

/**
 * @describe 作用 参数bean
 */
class ParamTargetObtain : Serializable {
    var userId: String? = ""
    var taskList: MutableList<Task>? = arrayListOf()

    class Task : Serializable {
        var targetNum: Int = 0
        var bankProductId: String? = ""
    }
}
