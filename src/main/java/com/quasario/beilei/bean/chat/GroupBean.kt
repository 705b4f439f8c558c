/*
 * Serializable group summary of id, name and image, each empty by default.
 */
package com.quasario.beilei.bean.chat

import java.io.Serializable

class GroupBean(
    var groupId: String = "",
    var groupName: String = "",
    var groupImg: String = ""
) : Serializable
