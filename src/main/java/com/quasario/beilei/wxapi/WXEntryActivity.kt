/*
 * Empty subclass; all behaviour comes from Umeng's WXCallbackActivity.
 */
package com.quasario.beilei.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity(){
}
