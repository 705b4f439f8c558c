/*
 * Serializable series of a nickname with its MemberInfoLineChartBean points.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

/**
 * userBrokenLines has no default, so callers must always pass a list.
 */
class MemberLineChartBean(var nickName: String? = "",
                          var userBrokenLines: MutableList<MemberInfoLineChartBean>) : Serializable
