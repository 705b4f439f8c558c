/*
 * Serializable request pairing a bank product id with per-bank targets, each held as a non-null
 * Int.
 */
package com.quasario.beilei.bean.task

import java.io.Serializable

class ParamAssignTarget(var bankProductId: String? = "",
                        var taskTargetList: MutableList<TargetResult>) : Serializable {


    /**
     * targetNum is an Int here, so the string targetNum in TaskTarget must be converted before it
     * is copied in.
     */
    class TargetResult(var bankId: String? = "",
                       var targetNum: Int) : Serializable
}
