/*
 * Serializable per-person row with post, name, finish and target, all held as nullable text.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class MASInfoBean(
        var bankPost: String? = "",//	职位
        var nickName: String? = "",//	姓名
        var finishNum: String? = "",//完成量
        var targetNum: String? = ""//	目标量
) : Serializable
