// Stand-in for MPAndroidChart's OnChartValueSelectedListener (com.github.mikephil.charting.listener).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    /** A tap (or drag) selected the entry, in the data set at dataSetIndex. */
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    /** The selection was cleared. */
    void onNothingSelected();
}
