/*
 * RecyclerView that ignores touch input, so its items are shown but the user cannot scroll them.
 */
package com.dradenix.airnut.activity.alert;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可滚动的RecyclerView 只展示 不能滚动
 */

public class MJTVNoScrollRecyclerView extends RecyclerView {

    public MJTVNoScrollRecyclerView(Context context) {
        super(context);
    }

    public MJTVNoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MJTVNoScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Leaves parent views free to intercept touches, and returning false marks the event as
        // unhandled so it passes back up to them.
        requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
