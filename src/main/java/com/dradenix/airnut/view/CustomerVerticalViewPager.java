/*
 * Turns ViewPager's horizontal paging into vertical paging. Every touch is remapped so that
 * vertical finger movement becomes horizontal movement for ViewPager. PageFadeTransformer then
 * cancels each page's horizontal slide and moves it vertically instead.
 */
package com.dradenix.airnut.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomerVerticalViewPager extends ViewPager {

    public CustomerVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTransformer();
    }

    private void initTransformer() {
        setPageTransformer(true, new PageFadeTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapAxes(event));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isIntercepted = false;
        // Interception is tried only on the first item; on any other item every event goes to the
        // children.
        if (getCurrentItem() == 0) {
            isIntercepted = super.onInterceptTouchEvent(swapAxes(event));
            // The mapping is its own inverse, so swapping a second time gives the children back
            // the original coordinates.
            swapAxes(event);
        }
        return isIntercepted;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private MotionEvent swapAxes(MotionEvent event) {
        final float width = getWidth();
        final float height = getHeight();

        // Scales each coordinate onto the other axis: in a 400 x 800 view, a touch at (100, 400)
        // becomes (200, 200).
        final float swappedX = (event.getY() / height) * width;
        final float swappedY = (event.getX() / width) * height;

        event.setLocation(swappedX, swappedY);
        return event;
    }

    class PageFadeTransformer implements ViewPager.PageTransformer {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one position away are hidden.
            if (position < -1.0f) {
                page.setAlpha(0.0f);
            } else if (position <= 1.0f) {
                page.setAlpha(1.0f);
                // At position 0.5 the page shifts left by half its width, which undoes ViewPager's
                // own offset, and down by half its height.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            } else {
                page.setAlpha(0.0f);
            }
        }
    }
}
