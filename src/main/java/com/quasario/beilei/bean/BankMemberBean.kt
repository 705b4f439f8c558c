package com.quasario.beilei.bean

import java.io.Serializable

/**
 * 网点成员
 */
class BankMemberBean(var userId: String? = "",
                     var nickName: String? = "",
                     var bankName: String? = "",
                     var avatar: String? = "",
                     //职务
                     var bankPost: String? = "",
                     var isChoose: Boolean = false//是否勾选
) : Serializable
