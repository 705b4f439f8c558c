/*
 * Serializable product record with name and unit, a finish count defaulting to the string "0", and
 * a list of MemberTaskPercentInfoBean entries.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class MemberTaskPercentBean(var productName: String? = "",
                            var productUnit: String? = "",
                            var finishNum: String? = "0",
                            var userTaskPercentCompletes: MutableList<MemberTaskPercentInfoBean>? = arrayListOf()) : Serializable
