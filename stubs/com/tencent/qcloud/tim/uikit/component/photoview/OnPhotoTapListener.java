// Stand-in for TUIKit's PhotoView OnPhotoTapListener (com.tencent.qcloud.tim.uikit.component.photoview).
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /** x, y: where the image was tapped, as fractions (0..1) of its width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
