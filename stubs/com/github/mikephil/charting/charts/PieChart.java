/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart: draws the slices
 * plainly, each with its entry label and its value from the data's formatter written inside, and
 * the legend (a dot and a label per slice) left to right at the bottom. Rotation by touch is not
 * done; a slice is never highlighted.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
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
        float pad = 8f * density;
        float legendHeight = 0f;
        if (getLegend().isEnabled() && !entries.isEmpty()) {
            int rows = layoutLegend(null, entries, colors, 0);
            layoutLegend(canvas, entries, colors, rows);
            legendHeight = pad + rows * legendRowStep();
        }
        float radius = Math.min(getWidth(), getHeight() - legendHeight) / 2f - pad;
        if (total <= 0f || radius <= 0f) {
            return false;
        }
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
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

    private float legendRowStep() { return getLegend().getTextSize() * density * 1.4f + getLegend().getYEntrySpace() * density; }

    /**
     * Lays the legend out left to right in rows at the bottom, wrapping only when word wrap is on,
     * and draws it when a canvas is given (totalRows is then the row count). Returns the rows used.
     */
    private int layoutLegend(Canvas canvas, List<PieEntry> entries, List<Integer> colors, int totalRows) {
        Legend legend = getLegend();
        float pad = 8f * density;
        float formSize = legend.getTextSize() * density * 0.8f;
        int row = 1;
        float x = pad;
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            float width = formSize + pad / 2 + textPaint(legend.getTextSize(), legend.getTextColor()).measureText(label);
            if (legend.isWordWrapEnabled() && x > pad && x + width > getWidth() - pad) {
                row++;
                x = pad;
            }
            if (canvas != null) {
                float baseline = getHeight() - pad - (totalRows - row) * legendRowStep();
                canvas.drawText(label, x + formSize + pad / 2, baseline, paint);
                paint.setColor(colors.get(i % colors.size()));
                canvas.drawCircle(x + formSize / 2, baseline - paint.getTextSize() / 3, formSize / 2, paint);
            }
            x += width + legend.getXEntrySpace() * density;
        }
        return row;
    }
}
