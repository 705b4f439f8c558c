/*
 * Serializable ranking row for one outlet, with the finish and target amounts stored as strings
 * rather than numbers.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class BankOutletsRankInfoBean(
        var bankName: String? = "",//	网点名称
        var nickName: String? = "",//	姓名
        var finishNum: String? = "",//	完成量
        var targetNum: String? = ""//	目标量
) : Serializable
