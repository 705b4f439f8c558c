/*
 * Serializable pair of nullable settle strings, both empty by default.
 */
package com.quasario.beilei.bean.home

import java.io.Serializable

class ShareUrlBean(
    var projectSettle: String? = "",
    var userSettle: String? = ""
) : Serializable
