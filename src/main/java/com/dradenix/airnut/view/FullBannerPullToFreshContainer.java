/*
 * Adds pull-to-refresh to a RelativeLayout. A header with status text and one of two loading
 * animations stays at a fixed position while the content child slides down with the finger. The
 * header is told apart from content only by its "mRefreshView" tag; every other child counts as
 * content, and the last such child is the one moved. onInterceptTouchEvent starts a drag once the
 * content is at its top, onTouchEvent updates contentOffset and refreshState, and updateLayout
 * applies both. A release past refreshHeight enters state 3 and calls onRefresh; updateRefreshTime
 * ends the refresh, and FlingRunner animates the content back.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.DateFormatTool;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Random;

public class FullBannerPullToFreshContainer extends RelativeLayout implements PullRefresher {

    /**
     * Header height measured in initView. It is the offset where state 1 turns into 2, and where
     * the content rests while refreshing.
     */
    private int refreshHeight = 0;//刷新的高度

    /**
     * Upper bound for contentOffset, applied in onTouchEvent's move handling.
     */
    private int maxPullDistance = 0;//头部下拉的最大距离
    /**
     * Fixed y at which onLayout places the header; it does not move with the content.
     */
    private int headerTop = 0;

    public int headerBaseOffset;//基础偏移
    /**
     * Both are derived once in initView. The low variant subtracts only 0.19999999 of the base
     * offset, so for a positive base it is the larger of the two.
     */
    public int maxHeaderOffset;
    public int maxHeaderOffsetLow;

    // Current state of the pull-to-refresh view:
    // 0 idle, 1 pulling, 2 pulled past the refresh height, 3 refreshing
    private int refreshState = 0;

    /**
     * Top of the content in pixels, 0 at rest; drives layout, header alpha and the scroll
     * callback.
     */
    private int contentOffset;

    private boolean needsMeasure = true;

    private PullRefresher.OnContainerRefreshListener refreshListener;

    long lastTime = 0;
    /**
     * Set once a pull is claimed; while it is true, onInterceptTouchEvent returns true at once and
     * every event goes to onTouchEvent.
     */
    boolean dragging = false;

    private TextView statusText;
    private View headerView;
    private FlingRunner flinger;

    private OnContainerFlingListener flingListener;
    private SunLoadImageView sunView;
    private CloudLoadImageView cloudView;

    private int refreshText = R.string.loading_more;
    private int touchSlop = 0;

    /**
     * Last applied alpha, capped at 1, so setHeaderAlpha can skip a repeated value.
     */
    private float headerAlpha = 0;

    private Date lastRefreshDate;

    /**
     * Static, so every instance shares and shows the same last refresh time.
     */
    public static String refreshTime;

    private OnScrollListener scrollListener;

    /**
     * When false, states 1 and 2 leave the status text alone and hide both animations.
     */
    private boolean textEnabled = true;

    /**
     * The animation chosen for the current gesture. It is null until the first down event, and
     * both state 3 and triggerRefresh need it set.
     */
    private View loadingView;

    /**
     * Y of the previous handled event, shared by both touch handlers to compute each move.
     */
    private float lastTouchY;

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }

    public void setRefreshHeight(int measuredHeight) {
        this.refreshHeight = measuredHeight;
    }

    public FullBannerPullToFreshContainer(Context context) {
        super(context);
        initView(context);
    }

    public FullBannerPullToFreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FullBannerPullToFreshContainer(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Initialize the view container
     *
     * @param context
     */
    private void initView(Context context) {
        // The base offset is the action bar height, plus the status bar height when the status bar
        // is translucent.
        if (Util.isTranslucentStatusBar()) {
            headerBaseOffset = ((int) (getResources().getDimension(R.dimen
                    .abc_action_bar_default_height_material)) + Util
                    .getStatusBarHeight());
        } else {
            headerBaseOffset = ((int) (getResources().getDimension(R.dimen
                    .abc_action_bar_default_height_material)));
        }
        maxHeaderOffset = ((int) (getResources().getDimension(R.dimen.dimen_110dp) -
                getResources().getDimension(R.dimen.dimen_30dp) -
                Math.abs(headerBaseOffset)));

        maxHeaderOffsetLow = ((int) (getResources().getDimension(R.dimen.dimen_110dp)
                - getResources().getDimension(R.dimen.dimen_30dp) -
                Math.abs(headerBaseOffset) * 0.19999999F));
        // Inflated without a parent, so its layout parameters come from the addView call below.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_full_banner_pull_head, null);

        headerView.setPadding(0, (int) (5 * ResUtil.getDensity()), 0, (int) (5 * ResUtil.getDensity()));
        statusText = (TextView) headerView.findViewById(R.id.refresh_text);
        statusText.setTextColor(getResources().getColor(android.R.color.white));

        sunView = (SunLoadImageView) headerView.findViewById(R.id.sun_loading);
        sunView.release();
        cloudView = (CloudLoadImageView) headerView.findViewById(R.id.cloud_loading);
        cloudView.recycleBitmaps();

        // Measured with unbounded height, so its natural height becomes refreshHeight.
        if (needsMeasure) {
            measureChild(headerView);
            refreshHeight = headerView.getMeasuredHeight();
            int statusBarHeight;
            if (Util.isTranslucentStatusBar()) {
                statusBarHeight = Util.getStatusBarHeight();

                // Fallback that reads the framework's internal status bar dimension by reflection;
                // any failure is printed and the height stays 0.
                if (statusBarHeight == 0) {
                    try {
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object obj = c.newInstance();
                        Field field = c.getField("status_bar_height");
                        int x = Integer.parseInt(field.get(obj).toString());
                        statusBarHeight = getResources().getDimensionPixelSize(x);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                maxPullDistance = Math.abs((int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material) + Util
                        .getStatusBarHeight());
                // The header sits below the status bar, the pull distance and a further 30dp
                // dimension.
                headerTop = (statusBarHeight + (int) (maxPullDistance + getResources().getDimension(R.dimen.dimen_30dp)));
            } else {
                maxPullDistance = Math.abs((int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
                headerTop = ((int) (maxPullDistance + getResources().getDimension(R.dimen.dimen_30dp)));
            }
            needsMeasure = false;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added at index 0 from the constructor, so children declared in the layout come after it;
        // onLayout later moves it to the front.
        addView(headerView, 0, params);
        // Every layout and touch method finds the header by this tag.
        headerView.setTag("mRefreshView");

        flinger = new FlingRunner();

        // Minimum finger travel before onInterceptTouchEvent takes over a move.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes effect in onLayout on the next layout pass.
     */
    public void setHeaderTop(int headerToTop) {
        this.headerTop = headerToTop;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * Height is EXACTLY when the params give a positive size; otherwise it is UNSPECIFIED, so the
     * child reports its own content height. Missing params default to full width and wrap height.
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int infWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        child.measure(infWidthSpec,
                (lpHeight > 0)
                        ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Lays out children by hand instead of by RelativeLayout rules: the header goes at headerTop,
     * and each other child keeps full size, shifted down by contentOffset.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int refreshIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if ((getChildAt(i) != null) && ("mRefreshView".equals(getChildAt(i).getTag()))) {
                getChildAt(i).layout(0, headerTop, getMeasuredWidth(), headerTop + getChildAt(i).getMeasuredHeight());
                refreshIndex = i;
            } else {
                getChildAt(i).layout(0, contentOffset, getMeasuredWidth(), getMeasuredHeight() + contentOffset);
            }
        }

        // Make sure the refresh view is on top of everything
        if (refreshIndex == 0) {
            // bringChildToFront moves the child to the last index, so later layouts find the
            // header elsewhere and skip this. If no header is found, child 0 is the one moved.
            bringChildToFront(getChildAt(refreshIndex));
        }
    }

    /**
     * Offset the layout of the children and update the status accordingly
     */
    public void updateLayout() {
        View container = null;

        // The scroll listener gets contentOffset before any view changes.
        if (scrollListener != null) {
            scrollListener.onScroll(contentOffset);
        }

        View refreshView = null;
        for (int i = 0; i < getChildCount(); i++) {
            if ((getChildAt(i) != null) && ("mRefreshView".equals(getChildAt(i).getTag()))) {
                refreshView = getChildAt(i);
            } else {
                container = getChildAt(i);
            }
        }

        if (refreshView != null) {
            switch (refreshState) {
                case 1:
                case 2:
                    refreshView.setVisibility(View.VISIBLE);

                    if (textEnabled) {
                        if (refreshState == 1) {
                            if (FullBannerPullToFreshContainer.refreshTime != null) {
                                statusText.setText(getResources()
                                        .getString(R.string.last_refresh_at) + refreshTime);
                            } else {
                                statusText.setText(R.string.swipe_refresh_at_time);
                            }
                        } else {
                            statusText.setText(R.string.loading_text);
                        }
                    }

                    if (!textEnabled) {
                        sunView.setVisibility(View.GONE);
                        cloudView.setVisibility(View.GONE);
                    }

                    // Alpha follows pull progress: offset 60 with refreshHeight 120 gives 0.5.
                    // setHeaderAlpha caps any value past 1.
                    setHeaderAlpha((float) contentOffset / (float) refreshHeight, true);
                    break;
                case 3:
                    refreshView.setVisibility(View.VISIBLE);
                    // Relies on loadingView having been set by an earlier down event.
                    loadingView.setVisibility(View.VISIBLE);
                    statusText.setText(refreshText);
                    setHeaderAlpha(1.0f, false);
                    break;
                case 0:
                    // Hides the header only once the content is fully back at 0.
                    if ((contentOffset == 0) && (refreshView.getVisibility() == View.VISIBLE)) {
                        refreshView.setVisibility(View.GONE);
                        setHeaderAlpha(0.0f, true);
                    }
                    break;
            }

            if (refreshState != 0) {
                if (container != null) {
                    // While a pull or refresh is active, the content is moved directly without a
                    // layout pass: top 40 and offset 70 shift it down by 30. In state 0,
                    // requestLayout lets onLayout put it at contentOffset.
                    int diff = contentOffset - container.getTop();
                    container.offsetTopAndBottom(diff);
                }
            } else {
                if (container != null)
                    container.requestLayout();
            }
            invalidate();
        }
    }

    /**
     * Sets the alpha to text and images and alter their visibility depending
     * upon this.
     *
     * @param alpha
     * @param animating
     */
    public void setHeaderAlpha(float alpha, boolean animating) {
        if ((headerAlpha != alpha)) {
            float a = Math.min(alpha, 1.0f);
            headerAlpha = a;
            // Maps 0..1 onto 0..255: 0.4 gives 102.
            int alpha255 = (int) (255 * a);

            if (statusText.getBackground() != null)
                statusText.getBackground().setAlpha(alpha255);
            statusText.setTextColor(statusText.getTextColors().withAlpha(alpha255));

            if (sunView != null) {
                sunView.setAlphaFraction(a, animating);
            }

            if (cloudView != null) {
                cloudView.applyAlpha(a, animating);
            }

            // At 0 the header is hidden; above 0 it is shown only outside state 0.
            if (a == 0) {
                headerView.setVisibility(View.GONE);
            } else {
                if (refreshState != 0) {
                    headerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private View pickLoadingView() {
        // A refresh from today shows as HH:mm and an older one as MM-dd HH:mm, stored in the
        // shared static refreshTime.
        if (lastRefreshDate != null) {
            if (DateFormatTool.isToday(lastRefreshDate)) {
                refreshTime = DateFormatTool.format(lastRefreshDate, "HH:mm");
            } else {
                refreshTime = DateFormatTool.format(lastRefreshDate, "MM-dd HH:mm");
            }
        }

        // Both animations are hidden; the caller makes the returned one visible.
        sunView.setVisibility(View.GONE);
        cloudView.setVisibility(View.GONE);

        // Randomly pick the loading animation
        Random random = new Random();
        // Picks sun or cloud with equal chance for each gesture.
        int rand = random.nextInt(2);
        switch (rand) {
            case 0:
                return sunView;
            case 1:
                return cloudView;
            default:
                return sunView;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        View target = null;
        boolean result = false;

        int action = event.getAction();

        for (int i = 0; i < getChildCount(); i++) {
            // The target is the last child without the header tag.
            if ((getChildAt(i) == null) || !("mRefreshView".equals(getChildAt(i).getTag()))) {
                target = getChildAt(i);
            }
        }

        final float y = event.getY();

        if (target != null) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // Releasing past refreshHeight with the content pushed down locks state 3,
                    // animates to refreshHeight and fires onRefresh. Otherwise it returns to
                    // start, or to refreshHeight when already refreshing.
                    if (target.getTop() > 0 && refreshState == 2) {
                        refreshState = 3;
                        animateToRefreshHeight();
                        triggerRefresh();
                    } else if (refreshState != 3) {
                        animateToStart();
                        refreshState = 0;
                    } else {
                        animateToRefreshHeight();
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (refreshState == 3) {
                        animateToRefreshHeight();
                    } else {
                        animateToStart();
                        refreshState = 0;
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Returns before lastTouchY is updated, so the first move measures from the y
                    // stored by the previous event.
                    loadingView = pickLoadingView();
                    loadingView.setVisibility(View.VISIBLE);
                    dragging = true;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Drag resistance: a 50 px finger move adds 20 px to the content's current
                    // top.
                    float dy = y - lastTouchY;
                    dy = dy / 2.5f;
                    contentOffset = (int) (target.getTop() + dy);

                    // ensure the scroll possible distance
                    contentOffset = Math.min(contentOffset, maxPullDistance);

                    if (refreshState != 3) {// 状态未锁定
                        // With refreshHeight 120, offset 80 gives state 1 and 130 gives state 2;
                        // an offset of 0 or less resets to state 0 at offset 0.
                        if ((contentOffset > 0) && (contentOffset < refreshHeight)) {
                            refreshState = 1;
                        } else if (contentOffset >= refreshHeight) {
                            refreshState = 2;
                        } else {
                            contentOffset = 0;
                            refreshState = 0;
                        }
                    } else if (refreshState == 3) {
                        // While refreshing, a drag only moves the offset and keeps state 3.
                        if (contentOffset <= 0) {
                            contentOffset = 0;
                        }
                    }

                    updateLayout();
                    break;
            }
            lastTouchY = y;
            // Every event is consumed while a content child exists.
            result = true;
        }
        return result;
    }

    /**
     * A view is at its top when no descendant has a nonzero scrollY and every AdapterView inside
     * shows position 0 with its first row's top at exactly 0. A leaf view checks its own scrollY.
     * The group's own scrollY is not checked here; the caller checks it.
     */
    private boolean isAtTop(final View view) {
        boolean result = true;
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int j = 0, childCount = group.getChildCount(); j < childCount; ++j) {
                final View child = group.getChildAt(j);

                if (child.getScrollY() != 0) { // non-zero scrollY means it has
                    // scrolled
                    result = false;
                    break;
                }

                if (child instanceof AdapterView) {
                    final AdapterView adapterView = (AdapterView) child;
                    // An empty AdapterView at position 0 counts as being at its top.
                    final View firstChild = adapterView.getChildAt(0);

                    if ((adapterView.getFirstVisiblePosition() != 0) || (adapterView.getChildCount() > 0 && firstChild.getTop() != 0)) {
                        result = false;
                        break;
                    }
                }

                result = result && isAtTop(child);
                if (!result) {
                    break;
                }
            }
        } else {
            result = view.getScrollY() == 0;
        }
        return result;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Once a drag is claimed, every event is intercepted without further checks.
        if (!dragging) {
            View target = null;
            for (int i = 0; i < getChildCount(); i++) {
                if ((getChildAt(i) == null) || !("mRefreshView".equals(getChildAt(i).getTag()))) {
                    target = getChildAt(i);
                }
            }

            if (null != target) {
                float y = event.getY();
                float dy;
                int action = event.getAction();
                // During a refresh the chosen animation is kept.
                if (action == MotionEvent.ACTION_DOWN && refreshState != 3) {
                    loadingView = pickLoadingView();
                } else if (action == MotionEvent.ACTION_MOVE) {// 用户手指滑动视图
                    int absDiffY = (int) Math.abs(y - lastTouchY);
                    // Early returns skip the lastTouchY update below, so travel keeps adding up
                    // from the last stored y until it passes touchSlop.
                    if (absDiffY < touchSlop) {
                        return false;
                    }

                    float top = target.getTop();
                    dy = y - lastTouchY;

                    // 当开始刷新时，屏蔽之后的处理
                    if (refreshState == 3) {
                        return false;
                    } else if (refreshState == 0) {// 刷新状态未开始则执行
                        if (target.getScrollY() != 0) {
                            return false;
                        }
                        if (target instanceof AdapterView) { // assuming the
                            // AdapterView is
                            // scrolled if
                            // its first visible position
                            // is not 0 or its
                            // top-most
                            // child view's
                            // top != 0
                            AdapterView adapterView = (AdapterView) target;
                            if ((adapterView.getFirstVisiblePosition() != 0) || ((adapterView.getChildCount() > 0) && (adapterView.getChildAt(0)
                                    .getTop() != 0))) {
                                return false;
                            }
                        }

                        if (!isAtTop(target)) {
                            return false;
                        }
                    }

                    // Lighter resistance than in onTouchEvent: 34 px of travel moves the content
                    // 20 px. A result at or below 0, or exactly equal to refreshHeight, claims
                    // nothing.
                    top += dy / 1.7f;
                    if (top > 0 && top < refreshHeight) {
                        loadingView.setVisibility(View.VISIBLE);
                        refreshState = 1;
                        dragging = true;
                        contentOffset = (int) top;
                        updateLayout();
                    } else if (top > refreshHeight) {
                        loadingView.setVisibility(View.VISIBLE);
                        refreshState = 2;
                        dragging = true;
                        contentOffset = (int) top;
                        updateLayout();
                    }
                }

                lastTouchY = y;
            }
        }
        // True hands this event and later ones to onTouchEvent.
        return dragging;
    }

    public interface OnContainerFlingListener {
        void onFling();
    }

    /**
     * Animates contentOffset with a Scroller along its x axis. startFling(v, d) scrolls from 0 to
     * -v, and each frame subtracts the change, so contentOffset drops by v in total. From offset
     * 150 with refreshHeight 120, animateToRefreshHeight passes 30 and ends at 120.
     */
    private class FlingRunner implements Runnable {
        private final Scroller scroller;
        private int lastScrollX;

        public FlingRunner() {
            scroller = new Scroller(getContext());
        }

        private void cancelFling() {
            removeCallbacks(this);
        }

        public void run() {
            // Reposts itself while the scroller runs; the listener and updateLayout run on every
            // frame, the last one included.
            boolean more = scroller.computeScrollOffset();
            if (more) {
                int x = scroller.getCurrX();
                int delta = lastScrollX - x;
                contentOffset = contentOffset - delta;
                lastScrollX = x;
                post(this);
            }

            if (flingListener != null) {
                flingListener.onFling();
            }
            updateLayout();
        }

        public void startFling(int velocity, int duration) {
            // Removes a pending frame so two runs never move the offset at once.
            cancelFling();
            lastScrollX = 0;
            scroller.startScroll(0, 0, -velocity, 0, duration);
            post(this);
        }
    }

    /**
     * Finish the refresh task
     */
    private void finishRefresh(String time) {
        // Calls onLoadMore, keeps the time, then starts the return; the first frame is posted, so
        // it runs after the state is set to 0.
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
        setRefreshTime(time);
        animateToStart();
        refreshState = 0;
    }

    private void setRefreshTime(String time) {
        // A null time keeps the previous value.
        if (time != null) {
            refreshTime = time;
        }
    }


    /**
     * 下拉移动到刷新摇臂状态
     */
    private void animateToRefreshHeight() {
        // Passes the distance above refreshHeight, so the content settles at refreshHeight.
        flinger.startFling(contentOffset - refreshHeight, 600);
    }

    /**
     * 手指释放头部返回原位
     */
    private void animateToStart() {
        // Passes the whole offset, so the content settles at 0.
        flinger.startFling(contentOffset, 600);
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

    public void updateRefreshTime() {
        // Ends a refresh by stamping the current time and handing it to finishRefresh as MM-dd
        // HH:mm.
        lastRefreshDate = new Date();
        finishRefresh(DateFormatTool.format(lastRefreshDate, "MM-dd HH:mm"));
    }

    public void setRefreshListener(PullRefresher.OnContainerRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void triggerRefresh() {
        // Needs loadingView set by a down event before this runs.
        loadingView.startAnimation(null);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setTextEnabled(boolean enable) {
        this.textEnabled = enable;
    }

}
