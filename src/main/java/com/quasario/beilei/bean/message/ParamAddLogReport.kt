/*
 * Parameters to add a log report; all six fields lack defaults and must be passed.
 */
package com.quasario.beilei.bean.message

import java.io.Serializable

class ParamAddLogReport(
    var bankId: String, var bankUserId: String,
    var accomplishWork: String, var planWork: String, var remark: String,
    var userIds: MutableList<String>
) : Serializable {
}
