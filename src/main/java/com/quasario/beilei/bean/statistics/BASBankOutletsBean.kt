package com.quasario.beilei.bean.statistics

import java.io.Serializable

/**
 * 基层产品行长跟踪
 */
class BASBankOutletsBean (
        var bankName: String? = "",//	网点名称
        var nickName: String? = "",//	姓名
        var finishNum: String? = "",//	完成量
        var targetNum: String? = ""//	目标量
): Serializable
