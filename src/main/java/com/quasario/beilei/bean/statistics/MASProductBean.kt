/*
 * Serializable record of a product name, a show flag and a list of MASInfoBean entries.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class MASProductBean(var productName: String? = "",
                     var isShow: Boolean = false,
                     var userPerformances: MutableList<MASInfoBean>? = arrayListOf()) : Serializable
