package com.quasario.beilei.bean.mine

import java.io.Serializable

/**
 * 用户信息
 */

class UserInfoBean(var userName: String? = "",
                   var nickName: String? = "",
                   var jobNumber: String? = "",
                   var sex: String? = "",
                   var userId: String? = "",
                   var bankId: String? = "",
                   var avatar: String? = "",
                   var email: String? = "",
                   var bankName: String? = "",
                   var deptId: String? = "",
                   var phonenumber: String? = "",
                   var bankPost: String? = "",
                   var msgNoReadNum: String? = "0",
                   var roles: MutableList<Role> = mutableListOf()): Serializable {

    /**
     * 角色
     */
class Role (var roleId: String = "",
            var roleName: String = ""): Serializable{

}

}
