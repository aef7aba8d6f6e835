/*
 * TextView showing an AQI either as a level label or as the raw number, on a background resource
 * that AqiValueProvider picks from the same value.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradenix.airnut.util.AqiValueProvider;

public class AqiTextView extends TextView {
    public AqiTextView(Context context) {
        this(context, null);
    }

    public AqiTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text comes from the provider for this value; setAqiValue below shows the digits instead,
     * on the same background.
     */
    public void setAqiLevel(int i) {
        setBackgroundResource(AqiValueProvider.getAqiAltIconRes(i));
        setText(AqiValueProvider.getAqiLevelText(i));
    }

    public void setAqiValue(int i) {
        setBackgroundResource(AqiValueProvider.getAqiAltIconRes(i));
        setText(String.valueOf(i));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
