/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart: draws the slices
 * plainly, each with its entry label and its value from the data's formatter written inside. The
 * legend's settings are kept but it is not drawn; rotation by touch is not done; a slice is never
 * highlighted.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean rotationEnabled = true;
    private boolean drawHoleEnabled = true;
    private float rotationAngle = 270f;
    private boolean usePercentValues = false;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 12f;
    private Typeface entryLabelTypeface = Typeface.DEFAULT;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public boolean isRotationEnabled() { return rotationEnabled; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public boolean isDrawHoleEnabled() { return drawHoleEnabled; }
    public void setDrawHoleEnabled(boolean enabled) { drawHoleEnabled = enabled; }
    /** Where the first slice starts, in degrees clockwise from the right. */
    public float getRotationAngle() { return rotationAngle; }
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    /** When on, the formatter gets each slice's share of the whole pie in percent, not its value. */
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    /** In dp. */
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    public void setEntryLabelTypeface(Typeface typeface) { entryLabelTypeface = typeface; }

    @Override
    protected boolean drawData(Canvas canvas, PieData data) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        List<Integer> colors = set.getColors();
        float total = 0f;
        for (PieEntry e : entries) {
            total += e.getValue();
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f - 8f * density;
        if (total <= 0f || radius <= 0f) {
            return false;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            // Slice space is drawn here as a white outline over each slice, so the gaps look white
            // on any background; MPAndroidChart instead shortens the slices and leaves the gaps
            // empty.
            if (set.getSliceSpace() > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(set.getSliceSpace() * density);
                paint.setColor(Color.WHITE);
                canvas.drawArc(oval, angle, sweep, true, paint);
            }
            angle += sweep;
        }
        if (drawHoleEnabled) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2f, paint);
        }
        angle = rotationAngle;
        for (PieEntry e : entries) {
            float sweep = e.getValue() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float distance = drawHoleEnabled ? radius * 0.75f : radius * 0.6f;
            float x = cx + (float) Math.cos(middle) * distance;
            float y = cy + (float) Math.sin(middle) * distance;
            angle += sweep;
            // This stub writes the entry label first and the value one line below it, while
            // MPAndroidChart writes the value at the point and the entry label one line below.
            if (drawEntryLabels && e.getLabel() != null) {
                textPaint(entryLabelTextSize, entryLabelColor).setTypeface(entryLabelTypeface);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), x, y, paint);
                y += paint.getTextSize() * 1.2f;
                paint.setTypeface(Typeface.DEFAULT);
            }
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                String text = data.getValueFormatter() == null ? String.valueOf(value) : data.getValueFormatter().getPieLabel(value, e);
                textPaint(set.getValueTextSize(), set.getValueTextColor()).setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, x, y, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
        return true;
    }
}
