package com.quasario.beilei.constants

/**
 * These strings serve as event bus keys, so the sender and the observer must use the identical
 * value for an event to reach its listener.
 */
object LEBConstants {
    const val RELOGIN = "relogin"//重登录
    const val COLLECT = "collect"//收藏
    const val COLLECT_CANCEL = "collect_cancel"//取消收藏
    const val ADD_LOG_REPORT = "add_log_report"//添加日志完成

    /**
     * Both the pass and refuse events refresh the join-request list.
     */
    const val APPLY_PASS = "apply_pass"//邀请入群通过 刷新入群申请
    const val APPLY_REFUSE = "apply_refuse"//邀请入群 刷新入群申请

    const val EDIT_USER_INFO = "edit_user_info"//更新个人信息
    const val CHANGE_BANK = "change_bank"//更换银行

    const val REFRESH_UNREAD = "refresh_unread"//刷新未读消息
    const val REFRESH_BANNER = "refresh_banner"//刷新职报正文刷新收藏状态

    const val ADD_GROUP_MEMBER = "add_group_member"//创建群成功-->添加群成员
    const val DEL_GROUP_MEMBER = "del_group_member"//退群成功

    const val EDIT_GROUP_LEADER_MEMBER = "edit_group_leader_member"//修改完群成员刷新
    const val EDIT_GROUP_NAME = "edit_group_name"//更新群名称


}
