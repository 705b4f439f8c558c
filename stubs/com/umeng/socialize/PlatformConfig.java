// Stand-in for com.umeng.socialize.PlatformConfig of Umeng share (not to be had here): keeps the
// WeChat keys and file provider the app configures. Only the members this app calls.
package com.umeng.socialize;

public final class PlatformConfig {

    static String weixinAppId;
    static String weixinSecret;
    static String wxFileProvider;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
