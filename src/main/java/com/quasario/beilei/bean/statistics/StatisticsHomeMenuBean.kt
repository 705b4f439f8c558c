/*
 * Serializable menu entry: an Int icon, an optional title and a required non-null result string.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class StatisticsHomeMenuBean(var icon: Int,
                             var title: String? = "",
                             var result: String) : Serializable
