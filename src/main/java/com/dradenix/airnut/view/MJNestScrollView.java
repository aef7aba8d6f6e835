/*
 * Scrolls a header view (contentView) and the current ViewPager page as one vertical gesture: the
 * container moves its own scrollY until it reaches contentView's height, then hands leftover
 * movement to the page through INestScrollViewChild.onOverScroll. onInterceptTouchEvent takes over
 * a gesture once vertical travel passes the touch slop, and onTouchEvent splits each move between
 * scrollBy and scrollChild. On release, flingScroll starts a Scroller whose frames computeScroll
 * splits the same way. bindChildren and setScrollContent must run before touches or flings arrive,
 * because onTouchEvent and computeScroll read viewPager, children and contentView without null
 * checks.
 */
package com.dradenix.airnut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Px;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.List;

public class MJNestScrollView extends FrameLayout {

    private Scroller scroller;
    /**
     * Null between gestures; created by initVelocityTracker or prepareVelocityTracker and released
     * by recycleVelocityTracker at the end of a gesture.
     */
    private VelocityTracker velocityTracker;// 获取手指滑动速度

    /**
     * Density-scaled limits from ViewConfiguration: a release slower than the minimum starts no
     * fling, and measured velocity is capped at the maximum.
     */
    private int minimumFlingVelocity;
    private int maximumFlingVelocity;
    private int touchSlop;
    private Context context;

    private ViewPager viewPager;
    /**
     * Indexed by viewPager.getCurrentItem(), so entry i must belong to pager page i.
     */
    private List<INestScrollViewChild> children;
    /**
     * Refreshed at the start of every onTouchEvent; computeScroll and scrollChild keep using the
     * last value between touches.
     */
    private INestScrollViewChild currentChild;
    /**
     * Its height is the largest scrollY this container reaches by itself before movement goes to
     * the child.
     */
    private View contentView;

    /**
     * 是否在拖动
     */
    private boolean isDragging = false;

    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId = -1;
    private int lastMotionY;
    /**
     * Scroller position from the previous computeScroll frame; subtracting it from the new
     * position gives that frame's delta.
     */
    private int lastScrollY;
    private int lastScrollX;
    /**
     * Reused by isPointInView so no Rect is allocated on each move.
     */
    private Rect tempRect = null;
    /**
     * Offset applied to the event copy fed to the velocity tracker; reset to zero on every
     * ACTION_DOWN.
     */
    private int touchOffsetY;

    public MJNestScrollView(Context context) {
        this(context, null);
    }

    public MJNestScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // ViewGroups skip their own drawing by default; clearing that flag lets this container
        // draw.
        setWillNotDraw(false);
        this.context = getContext();
        final ViewConfiguration configuration = ViewConfiguration.get(this.context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Keeps any existing samples, unlike prepareVelocityTracker, which clears them for a new
     * gesture.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // 如果已经拖动
        if ((action == MotionEvent.ACTION_MOVE) && (isDragging)) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int y = (int) ev.getY();
                // A down outside the first child is not tracked, so nothing is intercepted for
                // that gesture.
                if (!isTouchOnChild((int) ev.getX(), y)) {
                    isDragging = false;
                    recycleVelocityTracker();
                } else {
                    lastMotionY = y;
                    activePointerId = ev.getPointerId(0);
                    prepareVelocityTracker();
                    velocityTracker.addMovement(ev);
                    // A down during a running fling is intercepted at once, so onTouchEvent
                    // receives it and stops the fling.
                    isDragging = !scroller.isFinished();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                final int activePointer = activePointerId;
                if (activePointer == -1) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(activePointer);
                if (pointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                final int yDiff = Math.abs(y - lastMotionY);
                // Example: touchSlop 8, lastMotionY 100, y 109 gives yDiff 9 > 8, so the drag
                // starts and the parent is told not to intercept the rest of the gesture.
                if (yDiff > touchSlop) {
                    isDragging = true;
                    lastMotionY = y;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    initVelocityTracker();
                    velocityTracker.addMovement(ev);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                activePointerId = -1;
                recycleVelocityTracker();
                break;
        }
        return isDragging;
    }

    /**
     * 是否点击在child上
     */
    private boolean isTouchOnChild(int x, int y) {
        // Only child 0 is tested, shifted by scrollY: top 0, bottom 1000 and scrollY 300 give a
        // hit range of y from -300 up to 699.
        if (getChildCount() > 0) {
            int scrollY = getScrollY();
            View child = getChildAt(0);
            return (y >= child.getTop() - scrollY) && (y < (child.getBottom() - scrollY)) && (x >= child.getLeft()) && (x < child.getRight());
        }
        return false;
    }

    private void prepareVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        currentChild = children.get(viewPager.getCurrentItem());
        initVelocityTracker();
        // A copy is offset and fed to the velocity tracker after the switch, so the original event
        // is never modified; the copy is recycled at the end.
        final MotionEvent vtev = MotionEvent.obtain(ev);
        int index;
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchOffsetY = 0;
        }
        vtev.offsetLocation(0, touchOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching during a fling stops it where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                index = ev.findPointerIndex(activePointerId);
                if (index == -1) {
                    break;
                }
                final int y = (int) ev.getY(index);
                // Positive deltaY means the finger moved up, which scrolls content forward.
                int deltaY = lastMotionY - y;
                if (!isDragging && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    isDragging = true;
                    // The slop is taken off the first delta so content does not jump: lastMotionY
                    // 100, y 80, slop 8 gives deltaY 20, reduced to 12.
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }
                if (isDragging) {
                    lastMotionY = y;
                    // 在无滑动到底之前，所有的滑动逻辑都交给NestScrollView处理
                    if (isPointInView(contentView, (int) ev.getX(index), y) && getScrollY() <= contentView.getHeight() && currentChild.canScroll()) {
                        // Clamps to the range 0 to contentView height: scrollY 250, height 300,
                        // deltaY 80 is cut to 50.
                        if (getScrollY() + deltaY < 0) {
                            deltaY = -getScrollY();
                        } else if ((getScrollY() + deltaY) > contentView.getHeight()) {
                            deltaY = contentView.getHeight() - getScrollY();
                        }
                        scrollBy(0, deltaY);
                        break;
                    } else {
                        if (deltaY > 0) {
                            if (getScrollY() < contentView.getHeight()) {
                                // Upward moves first finish scrolling the header: scrollY 280,
                                // height 300, deltaY 40 scrolls by 20 and ends handling for this
                                // event; once scrollY reaches the height, moves go to the child.
                                int deltaHeight = (getScrollY() + deltaY) > contentView.getHeight() ? contentView.getHeight() - getScrollY() : deltaY;
                                scrollBy(0, deltaHeight);
                                break;
                            }
                            scrollChild(deltaY);
                            break;
                        }
                        // 下滑再滚动子View
                        if (currentChild.canScroll()) {
                            // Moving down scrolls the container back while the child allows it;
                            // scrollBy stops it at zero.
                            scrollBy(0, deltaY);
                        } else {
                            scrollChild(deltaY);
                        }
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second; it is negated because a downward finger
                    // velocity means scrolling backward in the deltaY sense.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                    if (Math.abs(initialVelocity) > minimumFlingVelocity) {
                        flingScroll(-initialVelocity);
                    }
                    activePointerId = -1;
                    resetTouchState();
                }
                break;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        // Always consumes the event, so every later event of the gesture comes here.
        return true;
    }

    /**
     * Clamps only the top edge: scrollY 30 and y -50 scroll by -30; callers clamp the bottom edge
     * themselves.
     */
    @Override
    public void scrollBy(@Px int x, @Px int y) {
        if (getScrollY() + y < 0) {
            y = -getScrollY();
        }
        super.scrollBy(x, y);
    }

    /**
     * Each frame takes the Scroller's delta. Backward deltas go to the container if the child
     * allows it, otherwise to the child. Forward deltas fill the header first and pass the rest
     * on: scrollY 280, height 300, deltaY 50 scrolls by 20 and sends 30 to scrollChild.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            int deltaY = y - lastScrollY;
            final int deltaX = x - lastScrollX;
            if (deltaY < 0) {
                if (currentChild.canScroll()) {
                    scrollBy(deltaX, getScrollY() + deltaY < 0 ? -getScrollY() : deltaY);
                } else {
                    scrollChild(deltaY);
                }
            } else {
                if (getScrollY() >= contentView.getHeight()) {
                    scrollChild(deltaY);
                } else if ((lastScrollX != x) || (lastScrollY != y)) {
                    if ((getScrollY() + deltaY) >= contentView.getHeight()) {
                        int diffY = contentView.getHeight() - getScrollY();
                        scrollBy(deltaX, diffY);
                        deltaY = deltaY - diffY;
                        scrollChild(deltaY);
                    } else {
                        scrollBy(deltaX, deltaY);
                    }
                }
            }
            lastScrollY = y;
            lastScrollX = x;
            // Asks for another frame so computeScroll runs again until computeScrollOffset returns
            // false.
            invalidate();
        }
    }

    /**
     * Builds contentView's on-screen rectangle from its screen position and drawing rect, then
     * moves the touch point, which is relative to this container, into screen coordinates by
     * adding this container's own screen position.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (tempRect == null) {
            tempRect = new Rect();
        }
        view.getDrawingRect(tempRect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] ownLocation = new int[2];
        getLocationOnScreen(ownLocation);
        tempRect.left = location[0];
        tempRect.top = location[1];
        tempRect.right += location[0];
        tempRect.bottom += location[1];
        return tempRect.contains(x + ownLocation[0], y + ownLocation[1]);
    }

    private void resetTouchState() {
        isDragging = false;
        recycleVelocityTracker();
    }

    /**
     * Must be called before the first onTouchEvent, which looks up
     * children.get(viewPager.getCurrentItem()).
     */
    public void bindChildren(ViewPager viewPager, List<INestScrollViewChild> children) {
        this.viewPager = viewPager;
        this.children = children;
    }

    /**
     * Height is measured UNSPECIFIED, with this container's height only as a hint, so the child
     * can be taller than the viewport and there is content to scroll.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthMeasureSpec;
        childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.UNSPECIFIED);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childWidthMeasureSpec;
        childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.UNSPECIFIED);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * The Scroller is bounded to 0..Integer.MAX_VALUE, so a negative velocity starts at MAX_VALUE
     * to leave room to move down and a positive one starts at 0. Setting lastScrollX and
     * lastScrollY to the start point makes the first computeScroll delta relative to it.
     */
    public void flingScroll(int velocityY) {
        int dy = velocityY < 0 ? Integer.MAX_VALUE : 0;
        scroller.fling(0, dy, 0, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        final int y = dy;
        final int x = 0;
        lastScrollX = x;
        lastScrollY = y;
        invalidate();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    /**
     * The range is the child's bottom, stretched by any scroll past either end: contentHeight 800,
     * child bottom 2000 and scrollY 1300 give overScrollBottom 1200 and a range of 2100.
     */
    @Override
    protected int computeVerticalScrollRange() {
        final int count = getChildCount();
        final int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        if (count == 0) {
            return contentHeight;
        }

        int scrollRange = getChildAt(0).getBottom();
        final int scrollY = getScrollY();
        final int overScrollBottom = Math.max(0, scrollRange - contentHeight);
        if (scrollY < 0) {
            scrollRange -= scrollY;
        } else if (scrollY > overScrollBottom) {
            scrollRange += scrollY - overScrollBottom;
        }

        return scrollRange;
    }

    public void setScrollContent(View view) {
        this.contentView = view;
    }

    /**
     * Does nothing until onTouchEvent has set currentChild.
     */
    public void scrollChild(int deltaY) {
        if (currentChild != null) {
            currentChild.onOverScroll(deltaY);
        }
    }

    /**
     * canScroll is checked on downward moves, on moves inside contentView and on backward fling
     * frames: true lets the container scroll itself, false sends the delta to onOverScroll, where
     * a positive value means a move upward.
     */
    public interface INestScrollViewChild {
        boolean canScroll();

        void onOverScroll(int deltaY);
    }

}
