/*
 * A ViewPager that claims touch events from its parent while paging and hands them back when the
 * drag is mainly vertical, or when it sits on its first page with no scroll offset. When
 * touchEnabled is false, paging stops but each event is still reported as handled.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomerViewPager extends ViewPager {

    boolean touchEnabled = true;
    float lastX;
    float lastY;

    public CustomerViewPager(Context context) {
        super(context);
    }

    public CustomerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //获取ViewPager父控件的事件处理权
        if (getParent() != null) {
            // This request is repeated on every event, so a later event in the gesture blocks the
            // parent again even if an earlier move released it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        //事件还是需要传播

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float x = ev.getX() - lastX;
            float y = ev.getY() - lastY;
            // A vertical step of more than 5 pixels that outweighs the horizontal step lets the
            // parent intercept again.
            if (Math.abs(y) > 5 && Math.abs(y) > Math.abs(x)) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            // On the first page with no scroll offset, the parent may also take over.
            if (getScrollX() == 0 && getCurrentItem() == 0) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Deltas are measured from the previous move, not from the down event.
            lastX = ev.getX();
            lastY = ev.getY();
        }

        boolean isProcessed = true;
        if (touchEnabled) {
            try {
                isProcessed = super.onTouchEvent(ev);
            } catch (Exception ex) {

            }
        }
        return isProcessed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
        }
        return super.dispatchTouchEvent(ev);
    }
}
