/*
 * Adds a hidden header to a list that the user can pull down when the list is at its top;
 * releasing past the header's full height starts a refresh. onTouchEvent moves a four-value state
 * field, and updateHeaderState turns that state into the header's text and progress view.
 * totalScroll, the pulled distance in pixels, is shared by the touch path and AutoScroller, which
 * animates it back to zero or to the header height after release. On each touch-down that does not
 * happen during a refresh, a sun or cloud progress view is picked at random.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.DateFormatTool;
import com.dradenix.airnut.util.MojiDateUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.Date;
import java.util.Random;

public class PullToRefreshListView extends ListView {

    /**
     * Duration in milliseconds given to the Scroller for both the close animation and the
     * settle-to-header animation.
     */
    private final static int STARTPULL = 500;

    private final static int STATE_RELEASE_TO_REFRESH = 0;
    private final static int STATE_PULL_TO_REFRESH = 1;
    private final static int STATE_REFRESHING = 2;
    private final static int STATE_NONE = 3;

    /**
     * Divisor for finger movement while the header is not yet fully pulled, so the header moves at
     * two thirds of the finger's speed.
     */
    private final static float PULLTIMES = 1.5f;

    /**
     * One of the STATE_ values; while it is STATE_REFRESHING, touch moves and releases leave it
     * unchanged.
     */
    private int state;
    private RelativeLayout headerContent;
    private ImageView arrowImage;
    public TextView headerText;
    private LayoutInflater inflater;
    private LinearLayout headerView;
    /**
     * Y of the previous touch event, used to turn each move into a delta.
     */
    private int lastTouchY;
    private int touchStartY;
    private Date lastUpdateTime;
    private String lastUpdateText;

    private AutoScroller autoScroller;
    private boolean isPendingUpdate;

    private OnRefreshListener refreshListener;
    private ImageView iconImage;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    private SunLoadImageView sunLoadView;
    private CloudLoadImageView cloudLoadView;
    private String customText;
    /**
     * True while a drag that started with the list at its top is being followed; cleared on
     * release or when the list leaves the top.
     */
    private boolean isTracking;
    /**
     * Pulled distance in pixels after resistance; the header's top padding is kept at totalScroll
     * minus headerContentHeight, so 0 hides the header and headerContentHeight shows it fully.
     */
    public int totalScroll;
    private boolean showCustomText = false;
    private boolean customTextRed = false;
    /**
     * Natural measured height of the header; a pull reaching this distance arms a refresh.
     */
    private int headerContentHeight;

    /**
     * Builds the header once: it inflates the layout and measures it unattached to learn its
     * natural height. It then sizes the arrow to that height minus 10 dp and hides the header with
     * a negative top padding of the same height.
     */
    private void initHeader(Context context) {
        autoScroller = new AutoScroller();

        setCacheColorHint(context.getResources().getColor(R.color.transparent));

        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(R.layout.list_view, null);

        FrameLayout frameLayout = (FrameLayout) headerView.findViewById(R.id.frameLayout);
        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        iconImage = (ImageView) headerView.findViewById(R.id.head_iconImageView);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.head_contentLayout);

        // A 10 dp top inset on the frame; the arrow height below subtracts the same 10 dp.
        frameLayout.setPadding(0, (int) (10.0f * ResUtil.getDensity()), 0, 0);
        frameLayout.requestLayout();

        headerText = (TextView) headerView.findViewById(R.id.text);
        headerText.setTextColor(ResUtil.getColor(android.R.color.white));

        sunLoadView = (SunLoadImageView) headerView.findViewById(R.id.sunLoadView);
        sunLoadView.initView();

        cloudLoadView = (CloudLoadImageView) headerView.findViewById(R.id.cloudLoadView);
        cloudLoadView.init();


        // Padding is zeroed before measuring so the measured height is the content's own height.
        headerView.setPadding(0, 0, 0, 0);

        measureHeader(headerView);

        headerContentHeight = headerView.getMeasuredHeight();
        MojiLog.debug("tl", "headerContentHeight 1 = " + headerContentHeight);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
        layoutParams.height = (int) (headerContentHeight - (10.0f * ResUtil.getDensity()));
        arrowImage.requestLayout();


        MojiLog.debug("tl", "headerContentHeight 2 = " + headerView.getMeasuredHeight());

        // Negative top padding equal to the height pushes the whole header above the list's top
        // edge.
        headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
        headerView.invalidate();


        // Null data and false make the header row unselectable.
        addHeaderView(headerView, null, false);
        state = STATE_NONE;

        showCustomText = false;
        customTextRed = false;
    }

    private View progressView;

    /**
     * Refreshes lastUpdateText as HH:mm for a time today or MM-dd HH:mm otherwise, hides both
     * animations, and returns one of them with equal odds; the caller makes the returned view
     * visible.
     */
    private View getProgressView() {
        MojiLog.debug("tl", "getProgressView");
        if (lastUpdateTime != null) {
            if (DateFormatTool.isToday(lastUpdateTime)) {
                lastUpdateText = DateFormatTool.format(lastUpdateTime, "HH:mm");
            } else {
                lastUpdateText = DateFormatTool.format(lastUpdateTime, "MM-dd HH:mm");
            }
        }
        sunLoadView.setVisibility(View.GONE);
        cloudLoadView.setVisibility(View.GONE);

        View progressView = sunLoadView;
        switch (new Random().nextInt(2)) {
            case 0:
                progressView = sunLoadView;
                break;
            case 1:
                progressView = cloudLoadView;
                break;
            default:
                progressView = sunLoadView;
        }

        return progressView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state != STATE_REFRESHING) {
                    MojiLog.debug("tl", "MotionEvent.ACTION_DOWN");
                    progressView = getProgressView();
                    progressView.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pull handling applies only when children exist and the first item is at position 0 with
        // its top at or above the list's top; otherwise the gesture scrolls the list normally and
        // tracking stops.
        if (getChildCount() > 0) {
            View firstView = getChildAt(0);
            if (getFirstVisiblePosition() != 0 || firstView == null || firstView.getTop() > 0) {
                isTracking = false;
                return super.onTouchEvent(event);
            }
            switch (event.getAction()) {
                // Resetting lastTouchY when another finger goes down or up keeps the next move's
                // delta from jumping by the distance between fingers.
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastTouchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    lastTouchY = (int) event.getY(event.getPointerCount() - 1);
                    break;
                case MotionEvent.ACTION_DOWN:
                    MojiLog.debug("tl", "MotionEvent.ACTION_DOWN");
                    if (state != STATE_REFRESHING) {
                        progressView = getProgressView();
                        progressView.setVisibility(View.VISIBLE);
                    }
                    if (!isTracking) {
                        isTracking = true;
                        touchStartY = (int) event.getY();
                        lastTouchY = touchStartY;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int eventY = (int) event.getY();
                    // A move with no tracked down, for example after the list reached its top
                    // mid-gesture, starts tracking at this point.
                    if (!isTracking) {
                        isTracking = true;
                        touchStartY = eventY;
                        lastTouchY = eventY;
                    }

                    // the further the header is pulled past its height, the stronger the resistance
                    if (totalScroll >= headerContentHeight) {
                        // Worked example with headerContentHeight 100: at totalScroll 150, a 30 px
                        // finger move is divided by 150/100 + 0.5 = 2 and adds 15; below 100, the
                        // same move is divided by PULLTIMES and adds 20.
                        totalScroll +=
                                (int) ((eventY - lastTouchY) / (totalScroll / (float) headerContentHeight + .5f));
                    } else {
                        totalScroll += (int) ((eventY - lastTouchY) / PULLTIMES);
                    }

                    MojiLog.debug("tl", "mTotalScroll = " + totalScroll);

                    if (state != STATE_REFRESHING && isTracking) {
                        if (totalScroll > 0 && totalScroll < headerContentHeight) {
                            state = STATE_PULL_TO_REFRESH;
                        } else if (totalScroll >= headerContentHeight) {
                            state = STATE_RELEASE_TO_REFRESH;
                        } else {
                            // Pulled back to zero or less, totalScroll is clamped to 0 and the
                            // state returns to none.
                            totalScroll = 0;
                            state = STATE_NONE;
                        }
                        updateHeaderState();

                        headerView.setPadding(0, -1 * headerContentHeight + totalScroll, 0, 0);
                        // Pinning item 0 at the top makes the growing header push the list down
                        // instead of the list scrolling.
                        setSelectionFromTop(0, 0);
                        headerView.requestLayout();
                    }

                    lastTouchY = eventY;

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Releasing short of the full height animates the header closed. Releasing
                    // past it enters refreshing, animates the header to exactly its full height,
                    // and notifies the listener before the text is updated.
                    if (state != STATE_REFRESHING) {
                        if (state == STATE_PULL_TO_REFRESH) {
                            state = STATE_NONE;
                            scrollToClose();
                        } else if (state == STATE_RELEASE_TO_REFRESH) {
                            state = STATE_REFRESHING;
                            scrollToUpdate();
                            onRefreshStarted();
                            updateHeaderState();
                        }
                    }
                    isTracking = false;
                    isPendingUpdate = false;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * In the pull state, custom text (red or white) wins when enabled and non-empty; otherwise the
     * formatted last update time is shown, and failing that the default dragging label.
     */
    private void updateHeaderState() {
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                progressView.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(R.string.pull_to_refresh_release_label);
                break;
            case STATE_PULL_TO_REFRESH:
                progressView.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.VISIBLE);
                if (isPendingUpdate) {
                    isPendingUpdate = false;
                }
                if (showCustomText && Util.isNotEmpty(customText)) {
                    if (customTextRed) {
                        headerText.setTextColor(Color.RED);
                    } else {
                        headerText.setTextColor(Color.WHITE);
                    }
                    headerText.setText(customText);
                } else if (lastUpdateTime != null) {
                    headerText.setText(MojiDateUtil.formatUpdateTime(lastUpdateTime));
                } else {
                    headerText.setText(R.string.pull_to_refresh_dragging_label);
                }
                break;
            case STATE_REFRESHING:
                progressView.setVisibility(View.VISIBLE);
                headerText.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            case STATE_NONE:
                headerText.setText(R.string.pull_to_refresh_dragging_label);
                break;
            default:
                break;
        }
    }

    /**
     * The offset is the overshoot beyond the header height: from totalScroll 150 with height 100,
     * AutoScroller takes away 50 and the header settles fully shown.
     */
    private void scrollToUpdate() {
        MojiLog.debug(this, "scrollToUpdate");
        autoScroller.startScroll(totalScroll - headerContentHeight, STARTPULL);
    }

    private boolean pendingCompleteNotify = false;
    private boolean completeNotifyPending = false;

    /**
     * Animates totalScroll all the way to 0, hiding the header; no animation starts when it is
     * already 0.
     */
    private void scrollToClose() {
        MojiLog.debug(this, "scrollToClose");
        if (totalScroll != 0) {
            autoScroller.startScroll(totalScroll, STARTPULL);
        }
        if (progressView != null) {
            progressView.clearAnimation();
        }
    }

    /**
     * Measures a view that has no parent yet: a positive layout height is used exactly, otherwise
     * height is unspecified so the content decides it.
     */
    private void measureHeader(View headerView) {
        ViewGroup.LayoutParams p = headerView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

        int lpHeight = p.height;
        int childHeightSpec;

        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        headerView.measure(childWidthSpec, childHeightSpec);
    }

    private void onRefreshStarted() {
        progressView.startAnimation(null);
        if (refreshListener != null)
            refreshListener.onRefresh();
    }

    /**
     * Animates totalScroll by posting itself each frame while its Scroller runs; only the
     * Scroller's x value is used, as a one-dimensional counter.
     */
    private class AutoScroller implements Runnable {
        private final Scroller scroller;

        private int lastScrollX;

        public AutoScroller() {
            scroller = new Scroller(getContext());
        }

        private void cancelScroll() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // currX moves from 0 toward -offset, so each frame adds its step to totalScroll
                // and the steps sum to exactly -offset over the animation.
                totalScroll -= lastScrollX - scroller.getCurrX();
                lastScrollX = scroller.getCurrX();
                headerView.setPadding(0, totalScroll - headerContentHeight, 0, 0);
                post(this);
            } else {
                // Once the animation ends, a pending completion is reported once with the stored
                // result, and both flags are reset.
                if (refreshListener != null && completeNotifyPending) {
                    completeNotifyPending = false;
                    MojiLog.debug(PullToRefreshListView.this,
                            "onRefreshComplete : " + pendingCompleteNotify);
                    refreshListener.onRefreshComplete(pendingCompleteNotify);
                    pendingCompleteNotify = false;
                }
            }
        }

        public void startScroll(int offsetX, int duration) {
            // Removing any queued run first stops an earlier animation from also moving
            // totalScroll.
            cancelScroll();
            lastScrollX = 0;
            scroller.startScroll(0, 0, -offsetX, 0, duration);
            post(this);
        }
    }

    /**
     * onRefresh fires when a release past the header height starts refreshing; onRefreshComplete
     * fires from AutoScroller after an animation ends while a completion is pending.
     */
    public static interface OnRefreshListener {
        void onRefresh();

        void onRefreshComplete(final boolean result);
    }

}
