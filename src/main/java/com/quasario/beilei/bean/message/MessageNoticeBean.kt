/*
 * Serializable notice with id, title, content and send time, empty by default.
 */
package com.quasario.beilei.bean.message

import java.io.Serializable

class MessageNoticeBean(
    var msgId: String? = "",
    var msgTitle: String? = "",
    var content: String? = "",
    var sendTime: String? = ""
) : Serializable
