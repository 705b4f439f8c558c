/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart: draws each line
 * plainly through its points (with dots), the x labels from the x axis formatter and five value
 * labels on each enabled y axis (no border, no value labels at the points). A tap highlights the nearest point and hands it to the marker's
 * refreshContent, then draws the marker there. Dragging and scaling are only switched, not done.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final DecimalFormat numberFormat = new DecimalFormat("0.##");
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean drawBorders = false;
    private float extraBottomOffset = 0f;
    private Entry highlightedEntry;
    private Highlight highlight;
    // Where the points went at the last layout, shared by drawing and tapping.
    private final RectF content = new RectF();
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }
    /** Kept only: no border is drawn. */
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    /** In dp. */
    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }

    @Override
    public void setData(LineData data) {
        highlightedEntry = null;
        highlight = null;
        super.setData(data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || getData() == null) {
            return false;
        }
        // Tapping the highlighted point again keeps it highlighted, whereas MPAndroidChart clears
        // the highlight on that second tap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightPerTapEnabled) {
            highlightNearest(event.getX(), event.getY());
        }
        return true;
    }

    private void highlightNearest(float x, float y) {
        if (!layoutPoints(getData())) {
            return;
        }
        float best = Float.MAX_VALUE;
        List<ILineDataSet> sets = getData().getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                // The nearest point is found by straight screen distance over all sets, while
                // MPAndroidChart's default highlighter first picks the closest x value.
                float d = (float) Math.hypot(px(e.getX()) - x, py(e.getY()) - y);
                if (d < best) {
                    best = d;
                    highlightedEntry = e;
                    highlight = new Highlight(e.getX(), e.getY());
                }
            }
        }
        if (highlight != null && getMarker() != null) {
            getMarker().refreshContent(highlightedEntry, highlight);
        }
        invalidate();
    }

    /** Finds the value ranges and the rectangle the points go in; false when there is no point. */
    private boolean layoutPoints(LineData data) {
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return false;
        }
        // Only the left axis minimum is read, and no spacing widens the range, unlike
        // MPAndroidChart, which adds space above and below the data by default.
        if (!Float.isNaN(axisLeft.getAxisMinimum())) {
            minY = axisLeft.getAxisMinimum();
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        if (maxX <= minX) {
            minX -= 0.5f;
            maxX += 0.5f;
        }
        float pad = 8f * density;
        float left = pad;
        float right = getWidth() - pad;
        if (axisLeft.isEnabled()) {
            left += textPaint(axisLeft.getTextSize(), 0).measureText(numberFormat.format(maxY)) + pad;
        }
        if (axisRight.isEnabled()) {
            right -= textPaint(axisRight.getTextSize(), 0).measureText(numberFormat.format(maxY)) + pad;
        }
        float bottom = getHeight() - pad - extraBottomOffset * density;
        if (xAxis.isEnabled()) {
            bottom -= xAxis.getTextSize() * density * 1.5f;
        }
        content.set(left, pad, right, bottom);
        return true;
    }

    private float px(float x) { return content.left + (x - minX) / (maxX - minX) * content.width(); }
    private float py(float y) { return content.bottom - (y - minY) / (maxY - minY) * content.height(); }

    @Override
    protected boolean drawData(Canvas canvas, LineData data) {
        if (!layoutPoints(data)) {
            return false;
        }
        float pad = 8f * density;
        drawYAxis(canvas, axisLeft, content.left - pad / 2, Paint.Align.RIGHT);
        // The right axis is labelled with the same range as the left one, whereas MPAndroidChart
        // scales each axis for the data sets that depend on it.
        drawYAxis(canvas, axisRight, content.right + pad / 2, Paint.Align.LEFT);
        drawXAxis(canvas);
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            for (int i = 0; set.isDrawCirclesEnabled() && i < entries.size(); i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px(entries.get(i).getX()), py(entries.get(i).getY()), 4f * density, paint);
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(px(entries.get(i).getX()), py(entries.get(i).getY()), 2f * density, paint);
            }
        }
        // Only the marker shows here, while MPAndroidChart also draws the highlight indicator
        // lines through the point by default.
        if (highlightedEntry != null && getMarker() != null) {
            getMarker().draw(canvas, px(highlightedEntry.getX()), py(highlightedEntry.getY()));
        }
        return true;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        // The labels come at five fixed, even steps from the lowest to the highest value, not at
        // MPAndroidChart's rounded intervals and label count.
        for (int i = 0; i <= 4; i++) {
            float value = minY + (maxY - minY) * i / 4;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density / 2);
            paint.setColor(axis.getGridColor());
            canvas.drawLine(content.left, py(value), content.right, py(value), paint);
            textPaint(axis.getTextSize(), axis.getTextColor()).setTextAlign(align);
            canvas.drawText(numberFormat.format(value), x, py(value) + paint.getTextSize() / 3, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** Labels every whole x value, skipping some when they would overlap. */
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        int first = (int) Math.ceil(minX);
        int last = (int) Math.floor(maxX);
        textPaint(xAxis.getTextSize(), xAxis.getTextColor()).setTextAlign(Paint.Align.CENTER);
        float widest = 0f;
        for (int x = first; x <= last; x++) {
            widest = Math.max(widest, paint.measureText(xLabel(x)));
        }
        int count = last - first + 1;
        int step = Math.max(1, (int) Math.ceil(count * (widest + 4f * density) / Math.max(1f, content.width())));
        for (int x = first; x <= last; x += step) {
            canvas.drawText(xLabel(x), px(x), content.bottom + paint.getTextSize() * 1.25f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density / 2);
        paint.setColor(xAxis.getTextColor());
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        for (int x = first; xAxis.isDrawGridLinesEnabled() && x <= last; x += step) {
            canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
        }
    }

    private String xLabel(float x) { return xAxis.getValueFormatter() == null ? numberFormat.format(x) : xAxis.getValueFormatter().getFormattedValue(x); }
}
