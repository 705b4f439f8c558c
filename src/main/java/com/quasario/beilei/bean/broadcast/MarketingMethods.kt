package com.quasario.beilei.bean.broadcast

import java.io.Serializable

/**
 * 营销方式
 */
class MarketingMethods(var marketingId: String? = "",
                       var marketingName: String = "") : Serializable
