/*
 * Serializable reminder made of non-null Strings; deadline and creation time appear both as text
 * and as timestamp.
 */
package com.quasario.beilei.bean.message

import java.io.Serializable

class XKRemind(
    var controlId: String = "",
    var type: String = "",
    var title: String = "",
    var createTime: String = "",
    var deadline: String = "",
    var deadlineTimeStamp: String = "",
    var createTimeStamp: String = "",
    var content: String = ""
) :
    Serializable
