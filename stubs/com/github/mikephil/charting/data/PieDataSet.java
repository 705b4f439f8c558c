/* Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet: the slices of a pie and how their values look. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    /**
     * Only INSIDE_SLICE exists here, and values are always drawn inside. The library also has
     * OUTSIDE_SLICE.
     */
    public enum ValuePosition { INSIDE_SLICE }

    private final List<PieEntry> entries;
    private final String label;
    private boolean drawValues = true;
    private float valueTextSize = 12f;
    private int valueTextColor = Color.BLACK;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private float sliceSpace = 0f;
    private float selectionShift = 0f;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        colors.add(Color.DKGRAY);
    }

    public List<PieEntry> getEntries() { return entries; }
    public String getLabel() { return label; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }
    /** In dp. */
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float valueTextSize) { this.valueTextSize = valueTextSize; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }
    public ValuePosition getYValuePosition() { return yValuePosition; }
    public void setYValuePosition(ValuePosition yValuePosition) { this.yValuePosition = yValuePosition; }
    /** Gap between two slices, in dp. */
    public float getSliceSpace() { return sliceSpace; }
    public void setSliceSpace(float sliceSpace) { this.sliceSpace = sliceSpace; }
    /** Kept only: the pie stand-in highlights no slice. */
    public float getSelectionShift() { return selectionShift; }
    public void setSelectionShift(float selectionShift) { this.selectionShift = selectionShift; }
    /** Slice i takes color i, cycling when there are fewer colors than slices. */
    public List<Integer> getColors() { return colors; }
    public void setColors(List<Integer> colors) { this.colors = colors; }
}
