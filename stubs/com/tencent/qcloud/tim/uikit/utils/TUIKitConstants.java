// Stand-in for TUIKit's TUIKitConstants (com.tencent.qcloud.tim.uikit.utils): the kit's constants.
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {

    /** Version written into custom messages (MessageCustom.version). */
    public static final int version = 1;

    /** Folder, ending in a separator, where downloaded images are kept; set by TUIKit.init. */
    public static String IMAGE_DOWNLOAD_DIR;
}
