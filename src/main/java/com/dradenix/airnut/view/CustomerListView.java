/*
 * A ListView that declines to take over touch gestures that are mainly horizontal, leaving
 * sideways swipes to its children.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class CustomerListView extends ListView {

    private int lastX;
    private int lastY;
    /**
     * Paging touch slop in pixels, scaled for the device.
     */
    private int touchSlop;

    public CustomerListView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    public CustomerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public CustomerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs on every event so ListView keeps its own gesture tracking, even when its
        // result is overridden.
        boolean intercepted = super.onInterceptTouchEvent(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example with a slop of 16: a move of dx 30 and dy 10 passes both tests (30 > 16
                // and 15 > 10), so the list does not intercept. The second test needs dx to be
                // more than twice dy.
                if (dx > touchSlop && dx * 0.5f > dy) {
                    intercepted = false;
                }
                break;
            default:
                break;
        }
        // Updated on every event, so dx and dy are the change since the previous event, not since
        // the finger went down.
        lastX = x;
        lastY = y;
        return intercepted;
    }
}
