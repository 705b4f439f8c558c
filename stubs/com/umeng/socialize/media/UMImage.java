// Stand-in for com.umeng.socialize.media.UMImage of Umeng share: an image given by a drawable
// resource. Only the members this app calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    final Context context;
    final int drawableRes;

    public UMImage(Context context, int drawableRes) {
        this.context = context;
        this.drawableRes = drawableRes;
    }
}
