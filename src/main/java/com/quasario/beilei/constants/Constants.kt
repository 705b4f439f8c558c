/*
 * Integer codes that mark kinds of custom chat messages, plus the key string chatInfo. The codes
 * 90 to 97 are all distinct, so each code selects exactly one kind.
 */
package com.quasario.beilei.constants

object Constants {
    const val CHAT_BROADCAST_ZB = 90//直播
    const val CHAT_BROADCAST_LH = 93//连环
    const val CHAT_BROADCAST_CB = 94//长播
    const val CHAT_BROADCAST_RB = 91//日播
    const val CHAT_BROADCAST_ZHOUB = 92//周播
    const val CHAT_BROADCAST_PLBB = 95//路演播报
    const val CHAT_BROADCAST_UPDATE_ACHIEVEMENT = 97//任务现场刷新三方
    const val CHAT_GROUP_CUSTOM_TIPS_CREATE = 96//创建群提示


    const val CHAT_INFO = "chatInfo"
}
