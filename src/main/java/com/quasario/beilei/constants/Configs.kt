/*
 * Compile-time identifiers used to register with Umeng, WeChat login and sharing, and Tencent
 * Cloud IM.
 */
package com.quasario.beilei.constants

object Configs {
    /**
     * 友盟 APPID
     */
    const val UMENG_APP_ID = "YOUR_UMENG_APP_ID"

    /**
     * 微信 APPID
     */
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * 微信 APPSECRET
     */
    const val WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"


    /**
     * 腾讯云IM
     */
    const val TENCENT_IM_SDK_APPID = 0

}
