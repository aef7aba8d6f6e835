/*
 * A pager that gives every child exactly its own width and places them in a row. It pages with
 * scrollX rather than by moving the children. onInterceptTouchEvent takes the gesture only once a
 * horizontal drag passes the touch slop. onTouchEvent then follows the finger and, on release,
 * snapToPage picks a page from fling speed or position and animates there with a Scroller, which
 * computeScroll advances each frame. currentPage changes only in snapToPage, so the listener hears
 * onScrolled when a snap settles on a different page, not while dragging.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each as wide as this view, and pages between them with a
 * horizontal drag or fling. The listener hears the scroll state (0 idle, 1 dragging, 2 settling)
 * and the index of the page that is shown.
 */
public class HorizontalScroller extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * In pixels per second, since the velocity is computed over 1000 ms; slower releases snap to
     * the nearest page.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private float lastMotionX;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * The page index the last snap aimed at; the page on screen differs from it while a drag is in
     * progress.
     */
    private int currentPage;
    /**
     * Changed only through setScrollState, so the listener hears each change once.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    private OnScrollListener scrollListener;

    public interface OnScrollListener {
        void onScrollStateChanged(int scrollState);

        void onScrolled(int viewIndex);
    }

    public HorizontalScroller(Context context) {
        this(context, null);
    }

    public HorizontalScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child gets exactly this view's width; its height follows its own layout params and
        // the parent's height spec.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The view's height is the tallest child, bounded by the height spec.
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits at x = i * width, e.g. with width 1080 the third child spans 2160 to
            // 3240, and scrollX 2160 shows it.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        if (changed) {
            // After a size change the scroll offset is rebuilt from the new width so the current
            // page stays aligned.
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                downY = ev.getY();
                // A down while a snap is still animating is intercepted at once, so the user can
                // catch the moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // The drag is claimed only past the touch slop and only when it is more horizontal
                // than vertical, so vertical gestures stay with the children or the parent.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastMotionX = ev.getX();
                    // Stops an enclosing scrolling parent from taking the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and a cancel to the child
        // that had it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event, the down included, is fed to the tracker so the release velocity covers the
        // whole gesture.
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Stops the settle animation where it is, so the finger takes over from the
                    // current offset.
                    scroller.abortAnimation();
                }
                lastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                setScrollState(SCROLL_STATE_DRAGGING);
                // Positive when the finger moves left, which scrolls towards later pages.
                int deltaX = (int) (lastMotionX - event.getX());
                lastMotionX = event.getX();
                // Scrolling is clamped to the pages that exist, e.g. 3 pages at width 1080 allow
                // scrollX 0 to 2160.
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Positive velocity means the finger moved right, towards the previous page.
                int velocityX = (int) velocityTracker.getXVelocity();
                int page;
                // A fling faster than SNAP_VELOCITY moves exactly one page from currentPage,
                // whatever the offset.
                if (velocityX > SNAP_VELOCITY && currentPage > 0) {
                    page = currentPage - 1;
                } else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
                    page = currentPage + 1;
                } else {
                    // Otherwise the nearest page is chosen, e.g. scrollX 1700 at width 1080 gives
                    // (1700 + 540) / 1080 = 2.
                    page = getWidth() == 0 ? currentPage : (getScrollX() + getWidth() / 2) / getWidth();
                }
                snapToPage(page);
                velocityTracker.recycle();
                // Recycled and cleared, so the next gesture obtains a fresh tracker.
                velocityTracker = null;
                dragging = false;
                break;
        }
        // Always consumes the events, so a gesture that reaches this view stays with it.
        return true;
    }

    /**
     * Scrolls to the given page, clamped to the pages that exist, and reports it as shown.
     */
    public void snapToPage(int page) {
        // With no children the upper bound is -1, and the outer max still gives page 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        int dx = page * getWidth() - getScrollX();
        if (dx != 0) {
            setScrollState(SCROLL_STATE_SETTLING);
            // The duration is two milliseconds per pixel, capped at 600, e.g. 200px takes 400 ms
            // and a full 1080px page takes 600 ms.
            scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
            invalidate();
        } else {
            setScrollState(SCROLL_STATE_IDLE);
        }
        // onScrolled fires only when the target page changes, and it fires when the snap starts
        // rather than when it ends.
        if (page != currentPage) {
            currentPage = page;
            if (scrollListener != null) {
                scrollListener.onScrolled(currentPage);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each step scrolls and asks for another frame until the Scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(state);
            }
        }
    }
}
