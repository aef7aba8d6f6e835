/*
 * Keeps SwipeRefreshLayout from taking gestures that begin mostly sideways, so a horizontally
 * scrolling child keeps them; all other events go to the superclass as usual.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MJSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;

    /**
     * Latched for the rest of a gesture and cleared on down, up and cancel.
     */
    private boolean isHorizontalDrag;

    private float initialDownY;

    private float initialDownX;

    public MJSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MJSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                initialDownX = ev.getX();
                isHorizontalDrag = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag) {
                    return false;
                } else {
                    float dy = ev.getY();
                    final float xDiff = Math.abs(ev.getX() - initialDownX);
                    final float yDiff = Math.abs(dy - initialDownY);
                    // Example: slop 8, xDiff 20, yDiff 5 marks the gesture horizontal, and later
                    // moves return false at once; xDiff 10 with yDiff 12 still goes to the
                    // superclass.
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        isHorizontalDrag = true;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isHorizontalDrag = false;
                break;
        }
        // Down, up, cancel and non-horizontal moves still reach the superclass so its own gesture
        // tracking stays consistent.
        return super.onInterceptTouchEvent(ev);
    }
}
