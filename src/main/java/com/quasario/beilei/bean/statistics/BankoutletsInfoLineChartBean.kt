/*
 * Serializable line-chart point that pairs a finish amount with its date, both kept as text.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class BankoutletsInfoLineChartBean(
        var finishNum: String? = "",//	每次完成量
        var createTime: String? = ""//	日期
) : Serializable
