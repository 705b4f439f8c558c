/*
 * Serializable holder of one product's per-outlet performance list, two collection flags and a
 * display toggle that starts false.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

/**
 * productPerformances defaults to an empty list but is nullable, so readers still need a null
 * check.
 */
class BASProductBean(
        var productName: String? = "",//		产品名称
    var isSuperCollect: String? = "",//		是否对超级产经部采集(Y：是；其余：否)
    var isMeCollect: String? = "",//		是否对我行采集(Y：是；其余：否)
        var isShow: Boolean = false,
        var productPerformances: List<BASBankOutletsBean>? = arrayListOf()

): Serializable
