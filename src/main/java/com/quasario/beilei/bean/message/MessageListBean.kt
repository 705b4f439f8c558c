/*
 * Serializable row for a message category, with its unread count starting at zero.
 */
package com.quasario.beilei.bean.message

import java.io.Serializable

class MessageListBean(
    var category: String? = "",
    var noReadNum: Int = 0,
    var msgTitle: String? = "",
    var sendTime: String? = ""
) : Serializable
