/*
 * Swipe row of two children: a surface view, and a bottom view that rests at the right edge with
 * peekWidth pixels showing. The bottom view slides left to its full width while the surface moves
 * left by the same amount. setBottomView must run before any drag. dispatchTouchEvent decides
 * whether a gesture is horizontal, then a ViewDragHelper with SwipeDragCallback moves, clamps and
 * settles both views. The OPEN/CLOSE status picks the positions onLayout uses and is reported to
 * the listener only when it changes.
 */
package com.dradenix.airnut.view.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * 侧滑条
 */
public class MJSwipeLayout extends FrameLayout {

    public enum STATUS {OPEN, CLOSE}

    View bottomView;
    View surfaceView;
    ViewDragHelper dragHelper;
    /**
     * Pixels of the bottom view shown when closed, read from the first styleable attribute. It is
     * 0 when unset, which hides the bottom view when closed.
     */
    int peekWidth;
    /**
     * True once the gesture has passed the touch slop mostly horizontally, and reset on
     * ACTION_DOWN. Only then do moves reach the drag helper, and only then does a release honour
     * velocity.
     */
    boolean dealing;
    /**
     * When false, only the surface can be captured.
     */
    boolean bottomDraggable;
    static final String TAG = MJSwipeLayout.class.getSimpleName();
    private final int touchSlop;
    private int downX = 0;
    private int downY = 0;
    private boolean swipeEnabled = true;
    /**
     * Read by onLayout, so a relayout keeps the row open or closed.
     */
    STATUS status = STATUS.CLOSE;
    private OnStatusChangeListener statusListener;
    private ViewDragHelper.Callback dragCallback = new SwipeDragCallback(this);

    static void setStatusFromCallback(MJSwipeLayout cls, STATUS status) {
        cls.setStatus(status);
    }

    public MJSwipeLayout(Context context) {
        this(context, null);
    }

    public MJSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.S, defStyleAttr, 0);
        peekWidth = ta.getDimensionPixelSize(0, 0);
        ta.recycle();
    }

    public void setStatusChangeListener(OnStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * Call this after both children are added: the child with this id becomes the bottom view and
     * the other becomes the surface. Until then the callback throws on capture.
     */
    public void setBottomView(@IdRes int resId) {
        this.bottomView = findViewById(resId);
        if (getChildCount() != 2) {
            throw new IllegalArgumentException("child count error, two child view must be added!");
        } else {
            for (int index = 0; index < getChildCount(); ++index) {
                if (bottomView != getChildAt(index)) {
                    surfaceView = getChildAt(index);
                }
            }
        }
    }

    public void closeSmoothly() {
        close(true);
    }

    public void close(boolean smooth) {
        if (smooth) {
            closeSmooth();
        } else {
            closeImmediately();
        }
    }

    private void closeImmediately() {
        setStatus(STATUS.CLOSE);
        requestLayout();
    }

    private void closeSmooth() {
        // Only the bottom view is animated; the callback shifts the surface by the same dx, and
        // computeScroll drives the frames. Status changes before the slide ends.
        dragHelper.smoothSlideViewTo(bottomView, getWidth() - peekWidth, 0);
        setStatus(STATUS.CLOSE);
        invalidate();
    }

    public void open() {
        // Right-aligns the bottom view, e.g. 400 - 120 = 280 for a 400-pixel row and a 120-pixel
        // bottom view.
        dragHelper.smoothSlideViewTo(bottomView, getWidth() - bottomView.getMeasuredWidth(), 0);
        setStatus(STATUS.OPEN);
        invalidate();
    }

    private void setStatus(STATUS status) {
        // Only real transitions notify the listener: true for OPEN, false for CLOSE.
        if (this.status != status && null != statusListener) {
            if (status == STATUS.OPEN) {
                statusListener.onStatusChanged(true);
            } else {
                statusListener.onStatusChanged(false);
            }
        }
        this.status = status;
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(boolean status);
    }

    public void setBottomDraggable(boolean bottomDraggable) {
        this.bottomDraggable = bottomDraggable;
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                if (getChildAt(i) == surfaceView) {
                    widthMeasureSpec = widthMeasureSpec - peekWidth;
                    measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
                } else {
                    measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // The surface is measured peekWidth pixels narrower, so it ends where the bottom view's
        // peeking strip begins.
        super.measureChildWithMargins(child, child == surfaceView ? parentWidthMeasureSpec - peekWidth : parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps requesting frames until the helper's settle animation finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pl = getPaddingLeft();
        int pr = r - l - getPaddingRight();
        int pt = getPaddingTop();
        int pb = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            // Closed, with a row width of 400 and peekWidth of 20, the bottom view sits at 380 and
            // the surface at the left padding plus its margin.
            if (status == STATUS.CLOSE) {
                if (v == bottomView) {
                    bottomView.layout(pr - peekWidth, 0, pr - peekWidth + width, pb);
                } else {
                    v.layout(pl + lp.leftMargin, pt + lp.topMargin, pl + lp.leftMargin + width, pt + lp.topMargin + height);
                }
            } else {
                if (v == bottomView) {
                    bottomView.layout(pr - bottomView.getMeasuredWidth(), 0, pr - bottomView.getMeasuredWidth() + width, pb);
                } else {
                    // Open, the surface is shifted left by the bottom width less peekWidth, 0 -
                    // 120 + 20 = -100, which is the drag callback's leftmost clamp.
                    int newl = pl + lp.leftMargin - bottomView.getMeasuredWidth() + peekWidth;
                    int newt = pt + lp.topMargin;
                    v.layout(newl, newt, newl + width, newt + height);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dealing = false;
                // Blocks the parent from intercepting until the gesture proves vertical, so a
                // scrolling parent cannot grab a horizontal swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dealing) {
                    int distX = downX - x;
                    int distY = downY - y;
                    if (Math.max(Math.abs(distX), Math.abs(distY)) > touchSlop) {
                        // Decided once per gesture: vertical movement hands control back to the
                        // parent, horizontal movement sets dealing.
                        if (Math.abs(distX) < Math.abs(distY)) {
                            MojiLog.debug(TAG, "dispatchTouchEvent requestDisallowInterceptTouchEvent(false)");
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            MojiLog.debug(TAG, "dispatchTouchEvent mDeal = true");
                            dealing = true;
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (!swipeEnabled) {
            result = super.onInterceptTouchEvent(ev);
        } else {
            // The drag helper decides, taking over the stream once a child drag starts.
            result = dragHelper.shouldInterceptTouchEvent(ev);
            MojiLog.debug(TAG, "onInterceptTouchEvent " + result);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (!swipeEnabled) {
            result = super.onTouchEvent(event);
        } else {
            // Down, up and cancel always reach the helper so its gesture state starts and ends
            // cleanly; moves reach it only once dealing is set.
            if (dealing || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                dragHelper.processTouchEvent(event);
            }
            super.onTouchEvent(event);
        }
        // Consumes every event while swiping is enabled, so the rest of the gesture keeps
        // arriving.
        return result;
    }

    public void setSwipeEnabled(boolean b) {
        this.swipeEnabled = b;
    }
}
