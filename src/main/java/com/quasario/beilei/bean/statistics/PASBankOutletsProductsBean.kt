/*
 * Serializable product record nested under PASBankOutletsBean; every field, including the counts
 * and both collect flags, is a nullable string that defaults to empty.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

/**
 * Callers must parse finishNum and targetNum before doing any arithmetic with them.
 */
class PASBankOutletsProductsBean(var productName: String? = "",
                                 var productUnit: String? = "",
                                 var finishNum: String? = "",//已完成
                                 var isMeCollect: String? = "",//是否我收的
                                 var isSuperCollect: String? = "",//是否上级收的
                                 var targetNum: String? = ""//目标
) : Serializable
