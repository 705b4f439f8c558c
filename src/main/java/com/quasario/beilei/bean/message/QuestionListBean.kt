/*
 * Serializable list row for a report, with user details and an isRead flag defaulting to "0".
 */
package com.quasario.beilei.bean.message

import java.io.Serializable

class QuestionListBean(
    var remark: String? = "",
    var nickName: String? = "",
    var bankUserId: String? = "",
    var reportId: String? = "",
    var avatar: String? = "",
    var isRead: String? = "0"//0未读1已读  忽略	
) : Serializable
