/*
 * FrameLayout meant to wrap a ViewPager as its first child. It turns off child clipping and uses a
 * software layer so that pages can draw outside the pager's bounds.
 */
package com.dradenix.airnut.activity.alert;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 承载ViewPager的容器，子View不裁剪
 */

public class AlertPageContainer extends FrameLayout {

    private ViewPager pager;

    public AlertPageContainer(Context context) {
        this(context, null);
    }

    public AlertPageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertPageContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setupView();
    }

    private void setupView() {
        this.setClipChildren(false);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // A first child of any other type fails the cast, and the ClassCastException is
            // rethrown as IllegalStateException during inflation.
            pager = (ViewPager) getChildAt(0);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }
}
