// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components, 2.x API): a value
// axis and the range it shows.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency dependency;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean startAtZero = true;
    private float customAxisMin = Float.NaN;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidth = 1f;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
        xOffset = 0f;
        yOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    /** How many labels (2 to 25); with force the count is exact, else a round step is chosen. */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, Math.min(25, count));
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    /** With all values positive (or all negative), the range reaches to zero. */
    public void setStartAtZero(boolean enabled) {
        this.startAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    /** Fixes the lowest value the axis shows. */
    public void setAxisMinValue(float min) {
        this.customAxisMin = min;
    }

    public float getAxisMinValue() {
        return customAxisMin;
    }

    public void setZeroLineColor(int color) {
        this.zeroLineColor = color;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public void setZeroLineWidth(float widthDp) {
        // The width stays in dp here, where MPAndroidChart converts the zero line width to pixels
        // when it is set.
        this.zeroLineWidth = widthDp;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }
}
