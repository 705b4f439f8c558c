// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of Umeng share: the platforms this app
// shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
