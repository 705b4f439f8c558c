/*
 * Serializable log report record; every field is a nullable String that defaults to empty.
 */
package com.quasario.beilei.bean.message

import java.io.Serializable

class LogReport(
    var avatar: String? = "",
    var reportId: String? = "",
    var createTime: String? = "",
    var accomplishWork: String? = "",
    var planWork: String? = "",
    var remark: String? = ""
) : Serializable
