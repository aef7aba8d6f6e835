/*
 * ScrollView that never over-scrolls and reports to one listener: each scroll change, each
 * touch-down, and each time a child of the inner layout with id idll_container enters or leaves
 * the visible area. The nested-scrolling methods report it as enabled, but they start nothing and
 * dispatch nothing, so no parent receives nested-scroll events from it. The container is found by
 * a depth-first search on the first scroll and kept once found. Each child's last reported
 * visibility is stored by index so that only changes are sent.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dradenix.airnut.R;

public class AqiScrollView extends ScrollView implements NestedScrollingChild {
    private static final String TAG = AqiScrollView.class.getSimpleName();
    private ViewGroup container;
    /**
     * Last reported visibility per container child index. An index never stored reads as false, so
     * a child visible on the first scroll is reported visible once.
     */
    private SparseBooleanArray childVisibility;
    private onScrollChangedListener listener;

    public AqiScrollView(Context context) {
        super(context);
        init();
    }

    public AqiScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AqiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Ignores the request; isNestedScrollingEnabled below still answers true.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return true;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return false;
    }

    @Override
    public void stopNestedScroll() {
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return false;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable @Size(value = 2) int[] offsetInWindow) {
        return false;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable @Size(value = 2) int[] consumed, @Nullable @Size(value = 2) int[] offsetInWindow) {
        return false;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return false;
    }


    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    /**
     * All tracking runs only while a listener is set, so changes during scrolls without one are
     * never stored or reported. If the container is not found, the search repeats on the next
     * scroll.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        if (listener != null) {
            listener.onScrolled(l, t, oldL, oldT);

            if (childVisibility == null) {
                childVisibility = new SparseBooleanArray();
            }

            if (container == null) {
                container = findGroupById(this, R.id.idll_container);
            }
            if (container != null) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    // A child counts as visible when any part of it overlaps the viewport, edges
                    // included. With scrollY 100 and height 500, a child with top 600 and bottom
                    // 700 is visible, but one with bottom 99 is not.
                    boolean visibility = container.getChildAt(i).getBottom() >= getScrollY()
                            && container.getChildAt(i).getTop() <= getScrollY() + getHeight();
                    if (visibility != childVisibility.get(i)) {
                        if (visibility) {
                            listener.onChildVisible(i);
                        } else {
                            listener.onChildHidden(i);
                        }
                        childVisibility.put(i, visibility);
                    }
                }

            }

        }
    }

    /**
     * Returns the first matching descendant depth-first, checking each child before searching
     * inside it, or null if none matches. The match must be a ViewGroup, or the cast throws.
     */
    private ViewGroup findGroupById(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == id) {
                return (ViewGroup) group.getChildAt(i);
            }

            if (group.getChildAt(i) instanceof ViewGroup) {
                ViewGroup tmp = findGroupById(((ViewGroup) group.getChildAt(i)), id);
                if (tmp != null) {
                    return tmp;
                }

            }

        }
        return null;
    }

    /**
     * Reports touch-down before the normal dispatch and leaves the event's handling unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onTouchDown();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setListener(onScrollChangedListener listener) {
        this.listener = listener;
    }

    public interface onScrollChangedListener {
        void onScrolled(int l, int t, int oldL, int oldT);

        void onTouchDown();

        void onChildVisible(int child);

        void onChildHidden(int child);
    }

}
