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
    /** Whether each point's value is written beside it. */
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }
}
