package com.quasario.beilei.bean.broadcast

import java.io.Serializable

/**
 * 批量播报的产品，num 是本次播报的数量
 */
class ProductBean(var bankProductId: String? = "",
                  var productName: String? = "",
                  var productUnit: String? = "",
                  var num: String = "",
                  var isMeCollect: String? = "0",
                  var isSuperCollect: String? = "0",
                  var select: Boolean = false//是否选中
) : Serializable
