// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data, 2.x API): the x
// labels and the data sets a line chart shows.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final List<ILineDataSet> dataSets;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
    }

    public LineData(List<String> xVals, ILineDataSet... dataSets) {
        this(xVals, new ArrayList<ILineDataSet>(Arrays.asList(dataSets)));
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public float getYMin() {
        // This and getYMax scan the sets on every call, so edits to their entries show at once;
        // MPAndroidChart caches the minimum and maximum when the data is built and refreshes them
        // through notifyDataChanged.
        float min = Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : dataSets) {
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                any = true;
            }
        }
        return any ? min : 0f;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : dataSets) {
            if (set.getEntryCount() > 0) {
                max = Math.max(max, set.getYMax());
                any = true;
            }
        }
        return any ? max : 0f;
    }

    /** Sets the typeface of the value labels of every data set. */
    public void setValueTypeface(Typeface typeface) {
        for (ILineDataSet set : dataSets) {
            set.setValueTypeface(typeface);
        }
    }

    /** Sets the size (dp) of the value labels of every data set. */
    public void setValueTextSize(float sizeDp) {
        for (ILineDataSet set : dataSets) {
            set.setValueTextSize(sizeDp);
        }
    }

    /** Shows or hides the value labels of every data set. */
    public void setDrawValues(boolean enabled) {
        for (ILineDataSet set : dataSets) {
            set.setDrawValues(enabled);
        }
    }
}
