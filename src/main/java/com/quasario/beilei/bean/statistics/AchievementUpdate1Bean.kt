package com.quasario.beilei.bean.statistics

import java.io.Serializable

/**
 * isEdit 是否编辑
 */
class AchievementUpdate1Bean(
        var bankProductId: String? = "",
        var productName: String? = "",
        var productUnit: String? = "",
        var finishNum: String? = "0",
        var isEdit: Boolean = false
) : Serializable
