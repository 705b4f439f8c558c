/*
 * Serializable target-assignment model for one bank product; the collect flags and taskName
 * default to the string "0", and it holds a list of TaskTarget rows.
 */
package com.quasario.beilei.bean.task

import java.io.Serializable

/**
 * @describe 作用 分配目标
 */
class AssignTargetBean(var bankProductId: String? = "",
                       var isMeCollect: String? = "0",
                       var isSuperCollect: String? = "0",
                       var taskName: String? = "0",
                       var taskTargetList: MutableList<TaskTarget>? = arrayListOf(),
                       var isShow: Boolean = false) : Serializable {

    /**
     * tempNum is taken from targetNum once, at construction: "12" gives 12, and blank or null
     * gives 0. Text that is not a number makes toInt throw NumberFormatException, and later
     * changes to targetNum leave tempNum as it was.
     */
    class TaskTarget(var bankId: String? = "",
                     var bankName: String? = "",
                     var principal: String? = "",
                     var targetNum: String? = "0",
                     var completed: String? = "0",
                     var tempNum: Int = if (targetNum.isNullOrBlank()) 0 else targetNum!!.toInt(),
                     var isEdit: Boolean = false) : Serializable
}
