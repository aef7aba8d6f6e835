/*
 * Touch events set the touching and userScroll flags, and every offset change is forwarded to the
 * listener. When no finger is down, each offset change also posts an idle check to the view's
 * message queue. The check runs every 100 ms and compares the current offset with the one it saw
 * last time. It reports rest only when the two match, so a fling keeps rescheduling it until the
 * fling stops. userScroll is cleared after each rest report.
 */
package com.dradenix.airnut.view.day15hour24;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller for the hour charts. It reports every scroll offset, and once a scroll has
 * come to rest it reports that, with whether a finger started it.
 */
public class Day15Hour24HorizontalScrollView extends HorizontalScrollView {
    /**
     * The interval between idle checks, in milliseconds.
     */
    private static final int CHECK_DELAY = 100;

    private OnScrollListener scrollListener;
    private boolean touching;
    private boolean userScroll;
    /**
     * The value -1 means no offset has been sampled since the last start. The first check after
     * startIdleCheck therefore only records the offset, and rest needs a second check that sees
     * the same value.
     */
    private int lastCheckedX = -1;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // At rest once two checks in a row see the same offset and no finger is down.
            if (!touching && getScrollX() == lastCheckedX) {
                // This is reset so the next idle cycle again needs two matching samples.
                lastCheckedX = -1;
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(userScroll);
                }
                // It is cleared after the report, so a later scroll that no touch started reports
                // false.
                userScroll = false;
            } else {
                lastCheckedX = getScrollX();
                postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        /**
         * A scroll has stopped; isUserAction is true when a touch started it.
         */
        void onScrollStateChanged(boolean isUserAction);
    }

    public Day15Hour24HorizontalScrollView(Context context) {
        super(context);
    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN marks the coming scroll as user-started, and the flag stays set
                // until a rest is reported. Move events pass through without changing either flag.
                touching = true;
                userScroll = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Lifting the finger starts the check even when nothing scrolls. A plain tap
                // therefore ends in a rest report with isUserAction true about 200 ms later.
                startIdleCheck();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        // While a finger is down, offset changes do not start checks; ACTION_UP starts them
        // instead. During a fling every change re-posts the check, so sampling begins only after
        // 100 ms without movement.
        if (!touching) {
            startIdleCheck();
        }
    }

    private void startIdleCheck() {
        // The pending check is removed first so at most one check is queued at a time.
        removeCallbacks(idleCheck);
        lastCheckedX = -1;
        postDelayed(idleCheck, CHECK_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The queued check is dropped so it never runs against a detached view.
        removeCallbacks(idleCheck);
        super.onDetachedFromWindow();
    }
}
