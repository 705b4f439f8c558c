/*
 * Serializable holder for three nullable banner strings, each empty by default.
 */
package com.quasario.beilei.bean.home

import java.io.Serializable

class BannerBean(
        //商城首单
        var marketLast: String? = "",
        var firstOrder: String? = "",
        //商城邀请
        var marketFirst: String? = ""
) : Serializable
