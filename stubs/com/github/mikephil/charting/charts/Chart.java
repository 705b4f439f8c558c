/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.Chart: the base of the chart
 * views. It keeps the data, description, legend and marker, and draws the no-data text while it
 * has no data to show; subclasses draw their data plainly in drawData.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;

public abstract class Chart<T> extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private T data;
    /**
     * The library's default no-data text is "No chart data available."; this stub shows "No data".
     */
    private String noDataText = "No data";
    private int noDataTextColor = Color.GRAY;
    private MarkerView marker;
    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public T getData() { return data; }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public String getNoDataText() { return noDataText; }
    public void setNoDataText(String noDataText) { this.noDataText = noDataText; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }
    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || !drawData(canvas, data)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextSize(12f * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /** Draws the data; false when there is nothing to draw, so the no-data text shows instead. */
    protected abstract boolean drawData(Canvas canvas, T data);

    /** Sets the shared paint up for text of the given size in dp. */
    protected Paint textPaint(float sizeDp, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(sizeDp * density);
        paint.setColor(color);
        return paint;
    }
}
