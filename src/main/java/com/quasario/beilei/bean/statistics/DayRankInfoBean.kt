/*
 * Serializable daily ranking row for one person, holding the finish and target amounts as text.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class DayRankInfoBean(
        var nickName: String? = "",//	姓名
        var bankPost: String? = "",//	职位
        var finishNum: String? = "",//完成量
        var targetNum: String? = ""//目标
) : Serializable
