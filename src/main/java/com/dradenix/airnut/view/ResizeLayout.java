/*
 * A LinearLayout that passes each size change to one optional listener after the normal
 * LinearLayout handling has run. It reports the new and old width and height unchanged.
 * setOnResizeListener replaces any earlier listener, and null turns reporting off.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可监听大小变化的线性布局
 */
public class ResizeLayout extends LinearLayout {
    private OnResizeListener resizeListener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null)
            resizeListener.onResize(w, h, oldw, oldh);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }

    /**
     * 大小变化监听。
     */
    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }
}
