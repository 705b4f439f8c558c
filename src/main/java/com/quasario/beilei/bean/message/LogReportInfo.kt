/*
 * Log report details, as in LogReport but with no reportId and a recipients list defaulting to
 * empty.
 */
package com.quasario.beilei.bean.message

import java.io.Serializable

class LogReportInfo(
    var avatar: String? = "",
    var createTime: String? = "",
    var accomplishWork: String? = "",
    var planWork: String? = "",
    var remark: String? = "",
    var recipients: MutableList<String>? = mutableListOf()
) : Serializable
