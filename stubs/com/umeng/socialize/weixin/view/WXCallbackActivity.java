// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of Umeng share: the activity
// WeChat calls back into. With no WeChat here it is a plain Activity that closes once opened.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
