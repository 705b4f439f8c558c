package com.quasario.beilei.bean.mine

import java.io.Serializable

/**
 * 协议
 */
class AgreementBean (var portType: String? = "",
                     var content: String? = ""): Serializable{
}
