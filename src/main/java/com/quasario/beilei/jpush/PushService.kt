/*
 * JPush JCommonService subclass that declares no members of its own.
 */
package com.quasario.beilei.jpush

import cn.jpush.android.service.JCommonService

class PushService:JCommonService() {
}
