package com.quasario.beilei.bean

import java.io.Serializable

/**
 * 首页菜单的未读数：@我的提问、日志汇报、播报提醒、入驻申请
 */
class MainUnreadBean(var questionNum: Int = 0,
                     var logReportNum: Int = 0,
                     var remindNum: Int = 0,
                     var applyNum: Int = 0) : Serializable
