/* Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData: the lines of a line chart. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;
    private boolean drawValues = true;

    public LineData(List<ILineDataSet> dataSets) { this.dataSets = dataSets == null ? new ArrayList<>() : dataSets; }
    public List<ILineDataSet> getDataSets() { return dataSets; }
    /** Kept only: the line chart stand-in writes no values at the points. */
    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }
}
