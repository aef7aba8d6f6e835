/*
 * Base class for watermark views. Each subclass supplies its bitmap through createWatermarkBitmap,
 * which the constructor installs and then uses to set the minimum scale. The size value is only
 * stored and returned.
 */
package com.dradenix.airnut.personalshare.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.dradenix.airnut.view.WatermarkView;

public abstract class AbstractWatermark extends WatermarkView {
    private int size;

    public AbstractWatermark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hook runs inside the superclass constructor, before the subclass's own fields are
        // initialised, so implementations must not rely on those fields.
        setWatermarkBitmap(createWatermarkBitmap());
        // The minimum scale is a third of the maximum; for example, a maximum of 3.0 gives 1.0.
        setMinScale(getMaxScale() / 3.0f);
    }

    public AbstractWatermark(Context context) {
        this(context, null);
    }

    public AbstractWatermark(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected abstract Bitmap createWatermarkBitmap();

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return this.size;
    }
}
