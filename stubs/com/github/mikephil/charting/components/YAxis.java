/* Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis: a value axis with an optional fixed minimum. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends ComponentBase {
    private float axisMinimum = Float.NaN;
    /**
     * The library's default is GRAY.
     */
    private int gridColor = Color.LTGRAY;

    /** NaN until set: the chart then starts the axis at the smallest value. */
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float axisMinimum) { this.axisMinimum = axisMinimum; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int gridColor) { this.gridColor = gridColor; }
}
