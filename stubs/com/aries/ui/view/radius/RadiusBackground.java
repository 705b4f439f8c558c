// Part of the stand-ins for the UIWidget radius views (com.aries.ui.view.radius): turns the
// rv_* attributes of a layout into a rounded GradientDrawable background.
package com.aries.ui.view.radius;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

final class RadiusBackground {

    private RadiusBackground() {
    }

    /** Sets the rounded background when the layout gives any rv_* attribute. */
    static void apply(View view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.RadiusView);
        try {
            if (a.getIndexCount() == 0) {
                return;
            }
            // Reads only fill, one radius and stroke. UIWidget also handles pressed-state colours.
            GradientDrawable background = new GradientDrawable();
            background.setColor(a.getColor(R.styleable.RadiusView_rv_backgroundColor, Color.TRANSPARENT));
            background.setCornerRadius(a.getDimension(R.styleable.RadiusView_rv_radius, 0));
            background.setStroke(a.getDimensionPixelSize(R.styleable.RadiusView_rv_strokeWidth, 0),
                    a.getColor(R.styleable.RadiusView_rv_strokeColor, Color.TRANSPARENT));
            view.setBackground(background);
        } finally {
            a.recycle();
        }
    }
}
