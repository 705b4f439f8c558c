// Stand-in for TUIKit's PhotoView OnMatrixChangedListener (com.tencent.qcloud.tim.uikit.component.photoview).
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    /** rect: where the image now lies in the view. */
    void onMatrixChanged(RectF rect);
}
