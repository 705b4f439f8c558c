/*
 * Serializable friend row with user id, nickname, face URL and a selection flag.
 */
package com.quasario.beilei.bean.home

import java.io.Serializable

class FriendBean(
    var userId: String = "",
    var nickName: String = "",
    var faceUrl: String = "",
    var choose: Boolean = false
) : Serializable
