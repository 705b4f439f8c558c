package com.quasario.beilei.bean.mine

import java.io.Serializable

/**
 * 用户登录的信息
 */

class LoginUserBean(var userId: String,
                    var nickName: String = "",
                    var avatar: String = "",
                    var bankId: String,
                    var isTeacher: String,
                    var bankName: String,
                    var roles: MutableList<UserInfoBean.Role> = mutableListOf())  : Serializable {
}
