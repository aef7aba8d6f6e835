// Stand-in for MPAndroidChart's LineDataProvider (com.github.mikephil.charting.interfaces
// .dataprovider): what a fill formatter may ask of the chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getLineData();

    /** Lowest value the left axis shows. */
    float getYChartMin();

    /** Highest value the left axis shows. */
    float getYChartMax();
}
