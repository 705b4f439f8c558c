// Stand-in for com.aries.ui.view.radius.RadiusTextView of UIWidget: a TextView whose rv_* layout
// attributes (radius, background colour, stroke width and colour) make a rounded background.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RadiusTextView extends TextView {

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RadiusBackground.apply(this, attrs);
    }
}
