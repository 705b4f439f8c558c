package com.quasario.beilei.bean.broadcast

import java.io.Serializable

/**
 * 播报模板，templateContent 里的 ${...} 占位符由页面替换
 */
class BroadcastTemplate(var templateContent: String? = "",
                        var bankName: String? = "") : Serializable
