/*
 * Serializable pair of group id and group name, both empty by default.
 */
package com.quasario.beilei.bean.chat

import java.io.Serializable

class EditGroupInfo(
    var groupId: String = "",
    var groupName: String = ""
) : Serializable
