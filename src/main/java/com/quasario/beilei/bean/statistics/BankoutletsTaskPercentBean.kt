/*
 * Serializable product total with a per-outlet breakdown list; the total defaults to "0" and the
 * list defaults to empty.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class BankoutletsTaskPercentBean(
        var productName: String? = "",//	产品名称
        var productUnit: String? = "",//	单位
        var finishNum: String? = "0",//	完成量
        var networkTaskPercentCompletes: List<BankoutletsTaskPercentInfoBean>? = arrayListOf()
) : Serializable
