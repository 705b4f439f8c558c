/* Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend: the chart's legend settings, kept only (no legend is drawn). */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Each enum here has a single constant, while MPAndroidChart's also has others, such as
     * VERTICAL, TOP, RIGHT and SQUARE.
     */
    public enum LegendOrientation { HORIZONTAL }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { LEFT }
    public enum LegendForm { CIRCLE }

    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    /**
     * Starts as CIRCLE here, while MPAndroidChart's legend starts with SQUARE.
     */
    private LegendForm form = LegendForm.CIRCLE;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private boolean wordWrapEnabled = false;

    public LegendOrientation getOrientation() { return orientation; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) { this.verticalAlignment = verticalAlignment; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) { this.horizontalAlignment = horizontalAlignment; }
    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }
    public float getXEntrySpace() { return xEntrySpace; }
    public void setXEntrySpace(float xEntrySpace) { this.xEntrySpace = xEntrySpace; }
    public float getYEntrySpace() { return yEntrySpace; }
    public void setYEntrySpace(float yEntrySpace) { this.yEntrySpace = yEntrySpace; }
    public boolean isWordWrapEnabled() { return wordWrapEnabled; }
    public void setWordWrapEnabled(boolean wordWrapEnabled) { this.wordWrapEnabled = wordWrapEnabled; }
}
