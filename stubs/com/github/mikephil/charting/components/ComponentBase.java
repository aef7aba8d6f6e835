// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components): what axes
// and the legend share. Sizes and offsets are in dp.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float xOffset = 5f;
    protected float yOffset = 5f;
    protected Typeface typeface;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setXOffset(float offsetDp) {
        this.xOffset = offsetDp;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setYOffset(float offsetDp) {
        this.yOffset = offsetDp;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** Text size in dp, kept between 6 and 24. */
    public void setTextSize(float sizeDp) {
        // The clamped size stays in dp here, where MPAndroidChart converts it to pixels;
        // setXOffset and setYOffset likewise keep dp instead of converting.
        this.textSize = Math.max(6f, Math.min(24f, sizeDp));
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
