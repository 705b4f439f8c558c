// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of Umeng share: the activity
// WeChat calls back into. With no WeChat here it is a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
