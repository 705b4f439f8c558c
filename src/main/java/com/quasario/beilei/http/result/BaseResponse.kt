/*
 * Serializable response envelope shared by results, holding total, code, message, time, token,
 * signature and branch fields, all starting at zero or empty.
 */
package com.quasario.beilei.http.result

import java.io.Serializable

open class BaseResponse:Serializable {
    var total=0
    var code:String = ""
    var msg:String = ""
    var time:String = ""//响应时间
    var token:String = ""//登录凭证
    var sig:String = ""//签名
    var parentId:String = ""//网点id
    var parentBankName:String = ""//网点名
}
