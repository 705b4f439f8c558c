package com.quasario.beilei.bean.task

import java.io.Serializable

/**
 * @describe 作用 活动
 */
class BankActivityBean(var bankActivityId: String? = "",
                       var activityName: String? = "",
                       var bankId: String? = "",
                       var startTime: String? = "",
                       var endTime: String? = "") : Serializable
