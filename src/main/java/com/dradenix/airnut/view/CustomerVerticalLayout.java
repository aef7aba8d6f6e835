/*
 * Pages its children vertically, treating each one as a full view height tall, and moves between
 * them by scrolling its own content. Dragging scrolls by the finger's movement within the bounds
 * of the first and last page. On release, a drag of more than an eighth of the height or a fast
 * enough fling picks the neighbouring page, and scrollToPage animates there with a linear
 * Scroller. computeScroll advances that animation frame by frame and, once it ends, reports the
 * page through OnScrollListener; the settled flag makes that report fire once per scrollToPage
 * call.
 */
package com.dradenix.airnut.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class CustomerVerticalLayout extends LinearLayout {

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private OnScrollListener listener;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private float lastTouchY;

    private float downY;

    /**
     * Index of the page the content is on or heading to; only the release logic changes it, and
     * only one step at a time.
     */
    private int currentPage;

    private boolean settled = true;

    /**
     * Page passed to the last scrollToPage call, used to choose the animation duration.
     */
    private int previousPage = 0;

    public CustomerVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomerVerticalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    private void initScroller() {
        Context context = getContext();
        scroller = new Scroller(context, new LinearInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isDispatched = true;
        // A down event that starts at a screen edge is rejected: returning false and dropping the
        // velocity tracker means the view gets no further events from that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            isDispatched = false;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        } else {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            final int action = ev.getAction();
            // Strips the pointer index from the action, just as MotionEvent.ACTION_MASK does.
            final int MASK_COMMAND = 255;// 0xff
            switch (action & MASK_COMMAND) {
                case MotionEvent.ACTION_DOWN: {
                    // A touch during a page animation stops it where it is, so the drag continues
                    // from the current offset.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    lastTouchY = ev.getY();
                    downY = ev.getY();
                    if (listener != null) {
                        listener.onScrollStarted(currentPage);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    final float y = ev.getY();
                    // Positive when the finger moves up, which scrolls the content toward later
                    // pages.
                    int dy = (int) (lastTouchY - y);

                    // A move that would pass either end is dropped whole rather than trimmed. With
                    // a height of 1000 and 3 children, scrollY stays within 0 to 2000.
                    if (getScrollY() + dy < 0) {
                        dy = 0;
                    } else if (getScrollY() + dy > getHeight() * (getChildCount() - 1)) {
                        dy = 0;
                    }

                    scrollBy(0, dy);

                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    final float distance = ev.getY() - downY;
                    // Velocity is in pixels per second, capped at the maximum fling speed; a
                    // positive value means the finger moved down.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    // Moving the finger down goes back a page. With a height of 1000, a drag of
                    // more than 125 pixels or a downward fling above the minimum velocity is
                    // enough, but the page never goes below 0. The else branch mirrors this toward
                    // the last page, and otherwise the same page is kept.
                    if (((distance > 0 && Math.abs(distance) > getHeight() / 8)
                            || velocity > minFlingVelocity)
                            && currentPage > 0) {
                        --currentPage;
                    } else if (((distance < 0 && Math.abs(distance) > getHeight() / 8)
                            || velocity < -minFlingVelocity)
                            && currentPage < getChildCount() - 1) {
                        ++currentPage;
                    }
                    // Also runs when the page did not change, which snaps a partial drag back into
                    // place.
                    scrollToPage(currentPage);
                    break;
            }
        }
        return isDispatched;
    }

    public void scrollToPage(int page) {
        if (settled) {
            settled = false;
        }
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        // If the content is already at the exact offset, no animation starts; settled was still
        // cleared, so the next computeScroll finds the Scroller finished and reports the page.
        if (getScrollY() != getHeight() * page) {
            int deltaY = getHeight() * page - getScrollY();
            int duration = 600;
            // When the target differs from the last page, the duration is one second per full page
            // of remaining distance. With a height of 1000, a scrollY of 1300 and target page 2,
            // that is 700 pixels and 700 ms; targeting the same page again keeps 600 ms.
            if (page > previousPage) {
                duration = (int) Math.abs(1000.0f * (getHeight() * page - getScrollY()) / getHeight());
            } else if (page < previousPage) {
                duration = (int) Math.abs(1000.0f * (getScrollY() - getHeight() * page) / getHeight());
            }
            scroller.startScroll(0, getScrollY(), 0, deltaY, duration);
            invalidate();
        }
        previousPage = page;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has ended, so after the last frame
        // both tests lead here.
        if (scroller.isFinished() || !scroller.computeScrollOffset()) {
            if (scroller.isFinished() && !settled) {
                settled = true;
                notifyPageSettled();
            }
        } else {
            int oldY = getScrollY();
            int y = scroller.getCurrY();
            if (oldY != y) {
                scrollTo(0, y);
            }
            // Requests another animation frame so this method runs again until the Scroller
            // finishes.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void notifyPageSettled() {
        if (null != listener && settled) {
            listener.onScrollSettled(currentPage);
        }
    }

    public interface OnScrollListener {
        void onScrollStarted(int currentPage);

        void onScrollSettled(int currentPage);
    }
}
