// Stand-in for com.umeng.socialize.ShareAction of Umeng share, a service that can't be had here:
// share() takes the media and platform and reports onStart, then onResult, to the listener;
// in between WeChat's return opens the app's callback activity <package>.wxapi.WXEntryActivity.
// Only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Always onResult, at once; Umeng reports the outcome only after WeChat returns.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        activity.startActivity(new Intent().setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity"));
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
