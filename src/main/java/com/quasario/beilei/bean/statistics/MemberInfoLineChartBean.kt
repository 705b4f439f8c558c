/*
 * One serializable data point: a finish count and a creation time, both held as strings.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class MemberInfoLineChartBean(var finishNum: String? = "",
                              var createTime: String? = ""
                              ) : Serializable
