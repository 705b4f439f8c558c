// Stand-in for com.aries.ui.view.radius.RadiusEditText of UIWidget: an EditText whose rv_* layout
// attributes (radius, background colour, stroke width and colour) make a rounded background.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class RadiusEditText extends EditText {

    public RadiusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        RadiusBackground.apply(this, attrs);
    }
}
