package com.quasario.beilei.bean.broadcast

import java.io.Serializable

/**
 * 晨会、例会的播报内容
 */
class BroadcastContent(var contentId: String? = "",
                       var name: String? = "",
                       var choose: Boolean = false//是否选中
) : Serializable
