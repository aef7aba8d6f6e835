// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data, 2.x API): the
// entries of one line and how it is drawn. Sizes are in dp.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;

    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private boolean drawCubic;
    private float cubicIntensity = 0.2f;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawCircleHole = true;
    private boolean selectedCircleEnabled;
    private int selectedCircleXIndex = -1;
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private Drawable fillDrawable;
    private FillFormatter fillFormatter;
    private int highLightColor = Color.rgb(255, 187, 115);
    private boolean horizontalHighlightIndicator = true;
    private boolean drawValues = true;
    private float valueTextSize = 9f;
    private Typeface valueTypeface;

    public LineDataSet(List<Entry> yVals, String label) {
        this.entries = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : entries) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    @Override
    public float getYMin() {
        // This and getYMax scan the entries on every call, so edits to the list show at once;
        // MPAndroidChart caches both values and refreshes them only through notifyDataSetChanged.
        float min = Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
        }
        return entries.isEmpty() ? 0f : min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            max = Math.max(max, e.getVal());
        }
        return entries.isEmpty() ? 0f : max;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setLineWidth(float widthDp) {
        // The clamped width stays in dp here, where MPAndroidChart converts it to pixels.
        this.lineWidth = Math.max(0.2f, Math.min(10f, widthDp));
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCubic(boolean enabled) {
        this.drawCubic = enabled;
    }

    @Override
    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    /** How far the curve bends between points: 0.05 to 1. */
    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    @Override
    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleRadius(float radiusDp) {
        // The radius stays in dp here, where MPAndroidChart converts it to pixels.
        this.circleRadius = Math.max(1f, radiusDp);
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    /** Draws the point at xIndex with an enlarged circle, or stops doing so. */
    public void setDrawSelectedCircle(boolean enabled, int xIndex) {
        this.selectedCircleEnabled = enabled;
        this.selectedCircleXIndex = xIndex;
    }

    @Override
    public int getSelectedCircleXIndex() {
        return selectedCircleEnabled ? selectedCircleXIndex : -1;
    }

    public void setDrawFilled(boolean enabled) {
        this.drawFilled = enabled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        this.fillDrawable = null;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    /** Opacity of the fill colour, 0 to 255. */
    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }

    /** Fills with the drawable instead of the fill colour. */
    public void setFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setFillFormatter(FillFormatter formatter) {
        this.fillFormatter = formatter;
    }

    @Override
    public FillFormatter getFillFormatter() {
        return fillFormatter;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        this.horizontalHighlightIndicator = enabled;
    }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() {
        return horizontalHighlightIndicator;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public void setValueTextSize(float sizeDp) {
        // The size stays in dp here, where MPAndroidChart converts it to pixels when it is set.
        this.valueTextSize = sizeDp;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    @Override
    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
