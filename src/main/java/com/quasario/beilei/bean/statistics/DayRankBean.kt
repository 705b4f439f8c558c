/*
 * Serializable daily ranking for one product; dayRankings has no default, so it must be supplied.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class DayRankBean(
        var productName: String? = "",//		产品名称
        var dayRankings: List<DayRankInfoBean>
) : Serializable
