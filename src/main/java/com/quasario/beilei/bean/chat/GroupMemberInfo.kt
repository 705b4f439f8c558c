/*
 * Serializable group member profile: nullable strings that default to empty, plus an optional IM
 * SDK member record.
 */
package com.quasario.beilei.bean.chat

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

import java.io.Serializable

class GroupMemberInfo(
    var mobile: String? = "",
    var job: String? = "",
    var nickName: String? = "",
    var url: String? = "",
    var imMemberInfo: V2TIMGroupMemberFullInfo? = null
) : Serializable
