/*
 * Serializable record for one outlet whose seven fields are all nullable strings that default to
 * empty, including the ID and the creation time.
 */
package com.quasario.beilei.bean.statistics

import java.io.Serializable

class BankoutletsProcessBean(
        var bankId: String? = "",//		网点ID
    var bankName: String? = "",//	网点名称
    var morningConference: String? = "",//	早会
    var regularMeeting: String? = "",//	例会
    var battlefieldReport: String? = "",//	战报
    var dayReport: String? = "",//	日报
    var createTime: String? = ""//	创建时间
) : Serializable
