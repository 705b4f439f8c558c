/*
 * Serializable holder of one product's finish count, kept as text that defaults to "0", with no
 * edit flag.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class AchievementUpdate2Bean(
        var bankProductId: String? = "",
        var productName: String? = "",
        var productUnit: String? = "",
        var finishNum: String? = "0"
) : Serializable
