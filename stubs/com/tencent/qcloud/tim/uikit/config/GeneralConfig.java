// Stand-in for TUIKit's GeneralConfig (com.tencent.qcloud.tim.uikit.config): general kit settings.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {

    private String userFaceUrl;

    /** The signed-in user's avatar URL, kept for the kit. */
    public void setUserFaceUrl(String userFaceUrl) {
        this.userFaceUrl = userFaceUrl;
    }
}
