/*
 * Key strings for locally saved session and profile values. These include login and agreement
 * flags, cookie and token, user and role ids, signature, pinned groups, and bank. Changing a key
 * string makes values saved under the old key unreachable.
 */
package com.quasario.beilei.constants

object SPConstants {
    /**
     * 登录
     */
    const val IS_LOGIN = "is_Login"

    /**
     * 是否同意协议
     */
    const val IS_AGREEMENT = "is_agreement"

    /**
     * 登录Token
     */
    const val COOKIE = "cookie"

    const val TOKEN ="token"

    /**
     * 用户ID
     */
    const val USER_ID = "user_id"

    const val ROLE_ID = "roleId"

    /**
     * 用户签名
     */
    const val USER_SIGN = "user_sign"

    /**
     * Singular and plural keys are separate entries, so a single pinned group and a list of them
     * are stored independently.
     */
    const val TOP_GROUP_ID = "topGroupId"
    const val TOP_GROUP_IDS = "topGroupIds"
    const val TOP_GROUP_NAME = "topGroupName"
    const val TOP_GROUP_NAMES = "topGroupNames"


    /**
     * 别名
     */
    const val ALIAS = "alias"

    /**
     * 手机号
     */
    const val MOBILE = "mobile"

    /**
     * 昵称
     */
    const val NICKNAME = "nickname"

    /**
     * 头像
     */
    const val HEADIMG = "headImg"

    /**
     * 银行ID
     */
    const val BANK_ID = "bankId"

    /**
     * 是否为老师
     */
    const val IS_TEACHER = "is_teacher"

    /**
     * This key is in snake case while BANK_ID is camel case, so each must be used exactly as
     * written.
     */
    const val BANK_NAME = "bank_name"

}
