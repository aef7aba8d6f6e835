/*
 * Sets where the chart fills the area under a line. The fill line is at y = -10 whatever the data
 * set or provider, so the fill reaches below a zero baseline.
 */
package com.dradenix.airnut.activity.main;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

class DetailFillFormatter implements FillFormatter {

    final MainDetailInfoActivity activity;

    DetailFillFormatter(MainDetailInfoActivity mainDetailInfoActivity) {
        this.activity = mainDetailInfoActivity;
    }

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return -10;
    }
}
