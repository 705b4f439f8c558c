package com.quasario.beilei.bean

import java.io.Serializable

/**
 * 首页菜单的未读数：消息、@我的提问、日志汇报、播报提醒、入驻申请
 */
class MainUnreadBean(var messageNum: Int = 0,
                     var questionNum: Int = 0,
                     var logNum: Int = 0,
                     var remindNum: Int = 0,
                     var applyNum: Int = 0) : Serializable
