/*
 * Serializable line chart for one outlet; the list of points has no default and must be supplied.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class BankoutletsLineChartBean(
        var bankName: String? = "",//	网点名称
        var networkBrokenLines: List<BankoutletsInfoLineChartBean>//网点敞口折线图
) : Serializable
