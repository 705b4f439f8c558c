/*
 * Serializable breakdown entry that pairs one outlet with its finish amount, kept as text.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class BankoutletsTaskPercentInfoBean(
        var bankName: String? = "",//	网点名称
        var finishNum: String? = ""//	完成量
): Serializable
