// Stand-in for com.aries.ui.view.radius.RadiusRelativeLayout of UIWidget: a RelativeLayout whose rv_* layout
// attributes (radius, background colour, stroke width and colour) make a rounded background.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RadiusRelativeLayout extends RelativeLayout {

    public RadiusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RadiusBackground.apply(this, attrs);
    }
}
