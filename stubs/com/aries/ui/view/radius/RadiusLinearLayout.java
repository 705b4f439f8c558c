// Stand-in for com.aries.ui.view.radius.RadiusLinearLayout of UIWidget: a LinearLayout whose rv_* layout
// attributes (radius, background colour, stroke width and colour) make a rounded background.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RadiusLinearLayout extends LinearLayout {

    public RadiusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RadiusBackground.apply(this, attrs);
    }
}
