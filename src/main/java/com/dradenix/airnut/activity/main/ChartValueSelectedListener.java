/*
 * Reacts to a tap on a line chart by marking the tapped x position on every data set, so all lines
 * show a selected circle at the same column. Clearing the selection does nothing.
 */
package com.dradenix.airnut.activity.main;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

class ChartValueSelectedListener implements OnChartValueSelectedListener {
    final MapViewAirNutDetailFragment fragment;
    final LineChart chart;

    ChartValueSelectedListener(MapViewAirNutDetailFragment fragment, LineChart chart) {
        this.fragment = fragment;
        this.chart = chart;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Uses the entry's x index rather than its value, so each line set draws its circle in the
        // same column even when their y values differ. The invalidate call that follows forces the
        // redraw.
        for (ILineDataSet set : this.chart.getData().getDataSets()) {
            ((LineDataSet) set).setDrawSelectedCircle(true, e.getXIndex());
        }
        this.chart.invalidate();
    }

    @Override
    public void onNothingSelected() {
    }
}
