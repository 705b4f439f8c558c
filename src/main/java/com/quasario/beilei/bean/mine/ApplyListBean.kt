package com.quasario.beilei.bean.mine

import java.io.Serializable

/**
 * 申请列表
 */

class ApplyListBean ( var userApplyId: String = "",
                      var bankId: String = "",
                      var bankName: String = "",
                      var applyTime: String = "",
                      var nickName: String = "",
                      var phonenumber: String = "",
                      var remake: String = "",
                      var status: String = "",
                      var refusalCause:String = "",
                      var bankPost: String = ""): Serializable {
}
