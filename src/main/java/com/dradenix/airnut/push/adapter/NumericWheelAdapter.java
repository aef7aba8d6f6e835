/*
 * Keeps a range and formatting settings, and computes each item's text on request instead of
 * storing a list. WheelView reads the item count, the texts and the text size from it.
 */
package com.dradenix.airnut.push.adapter;

import android.content.Context;

/**
 * Items for a WheelView: the numbers from min to max, each multiplied by a step and written with a
 * format (e.g. "%02d"), followed by an optional label. With min 0, max 1 and step 30 the items
 * read "00" and "30". The context is taken for the wheel's sake; the texts do not need it.
 */
public class NumericWheelAdapter {
    private static final int DEFAULT_TEXT_SIZE = 24;

    private final int minValue;
    private final int maxValue;
    private final String format;
    private final int step;
    private String label;
    /**
     * Starts at 24 sp, the same size WheelView falls back to when it has no adapter.
     */
    private int textSize = DEFAULT_TEXT_SIZE;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, 1);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.step = step;
    }

    public int getItemsCount() {
        // Both ends are counted: min 1 and max 12 give 12 items. The step changes the values, not
        // the count.
        return maxValue - minValue + 1;
    }

    /**
     * The text of the item at index, or null outside the range.
     */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // The step multiplies min plus index, not the index alone: with min 2 and step 5, index 0
        // gives 10.
        int value = (minValue + index) * step;
        // Without a format, the plain decimal is used.
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        // The label is appended with no space in between.
        return label == null ? text : text + label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
