/*
 * Serializable member row with user id, nickname, face URL and a selection flag.
 */
package com.quasario.beilei.bean.chat

import java.io.Serializable

class AddMemberBean(
    var userId: String = "",
    var nickname: String = "",
    var faceUrl: String = "",
    var choose: Boolean = false
) : Serializable
