/*
 * Serializable product ranking; networkRankings has no default, so every caller must supply it.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class BankOutletsRankBean(
        var productName: String? = "",//名称
        var networkRankings: List<BankOutletsRankInfoBean>
) : Serializable
