/*
 * Serializable pair of a nickname and a finish count, both nullable strings.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class MemberTaskPercentInfoBean(var nickName: String? = "",
                                var finishNum: String? = "") : Serializable
