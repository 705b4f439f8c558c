/*
 * Serializable bank record: a bank name, a show flag and a list of PASBankOutletsProductsBean
 * entries.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class PASBankOutletsBean(var bankName: String? = "",
                         var isShow: Boolean = false,
                         var networkPerformances: MutableList<PASBankOutletsProductsBean>? = arrayListOf()) : Serializable
