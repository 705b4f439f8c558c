/* Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.ILineDataSet: what the line chart stand-in reads from a line. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    int getCircleHoleColor();
}
