/*
 * A FrameLayout that puts an inflated header above its content child and lets the user drag the
 * content down to reveal it. Pulling past the header height and releasing starts a refresh. Child
 * 0 is the header added in initView and child 1 is the content, and both are positioned from
 * pullOffset. onInterceptTouchEvent decides when a downward drag from the top is taken over, and
 * onTouchEvent then tracks it through the STATE_ values. On release it either animates to the
 * header height and notifies the listener, or animates back. AutoScroller animates pullOffset, and
 * onRefreshComplete ends a refresh.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.DateFormatTool;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.Date;
import java.util.Random;

public class PullToFreshContainer extends FrameLayout implements PullRefresher {

	/**
	 * Static, so the last refresh time is shared by every instance. pickLoadImage and
	 * completeRefresh write it, and updatePosition shows it while pulling.
	 */
	public static String refreshTimeText = null;

	/**
	 * Header height, measured once in initView. It is the distance that separates pulling from
	 * release-to-refresh.
	 */
	private int headerHeight = 0;
	/**
	 * How many pixels the content is pushed down. It is 0 at rest.
	 */
	private int pullOffset;

	private TextView statusText;
	private View headerView;

	private SunLoadImageView sunImageView;
	private CloudLoadImageView cloudImageView;

	public static final int STATE_IDLE = 0;
	public static final int STATE_PULLING = 1;
	public static final int STATE_RELEASE_TO_REFRESH = 2;
	public static final int STATE_REFRESHING = 3;

	private Date refreshDate;
	private int state = STATE_IDLE;

	private boolean needMeasure = true;

	private float lastTouchY;

	private OnContainerRefreshListener refreshListener;

	long lastEventTime = 0;

	/**
	 * Set once a drag has been claimed. While it is true, onInterceptTouchEvent skips its checks
	 * and keeps returning true. UP and CANCEL clear it.
	 */
	boolean touchHandled = false;
	private View loadImageView;
	/**
	 * When non-empty, it replaces the last-refresh text during pulling.
	 */
	private String defaultText;
	private int textResId = R.string.swipe_refresh_complete;

	private int touchSlop = 0;
	private AutoScroller autoScroller;

	/**
	 * Moves pullOffset by running a Scroller along x from 0 to -disx and subtracting each frame's
	 * x change from pullOffset. For example, with pullOffset 300, startScroll(300) moves x from 0
	 * to -300, and pullOffset ends at 0.
	 */
	private class AutoScroller implements Runnable {
		private final Scroller scroller;
		private int lastScrollX;

		public AutoScroller() {
			scroller = new Scroller(getContext());
		}

		private void stopScroll() {
			PullToFreshContainer.this.removeCallbacks(this);
		}

		@Override
		public void run() {
			boolean stillScroll = this.scroller.computeScrollOffset();
			if (stillScroll) {
				// The difference is positive when x moves toward -disx, so pullOffset shrinks by
				// the same amount each frame.
				int contOffsetX = this.lastScrollX - this.scroller.getCurrX();
				pullOffset -= contOffsetX;
				this.lastScrollX = this.scroller.getCurrX();
				// Reposts itself until the scroller finishes. updatePosition still runs on the
				// final frame.
				PullToFreshContainer.this.postOnAnimation(this);
			}
			updatePosition();
		}

		public void startScroll(int disx, int time) {
			// Removes any pending frame, so two runnables never advance pullOffset at the same
			// time.
			stopScroll();

			this.lastScrollX = 0;
			this.scroller.startScroll(0, 0, -disx, 0, time);
			PullToFreshContainer.this.postOnAnimation(this);
		}

	}

	public PullToFreshContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PullToFreshContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToFreshContainer(Context context) {
		super(context);
		initView(context);
	}

	public void setTextResId(int resId) {
		this.textResId = resId;
	}

	public void setHeaderColor(int colorId) {
		if (headerView != null) {
			headerView.setBackgroundColor(colorId);
		}
	}

	public void setHeaderTextColor(int color) {
		statusText.setTextColor(color);
	}

	private void initView(Context context) {

		// Inflated without a parent, so it has no layout params until measureChild supplies
		// default ones.
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_swipe_header, null);

		statusText = (TextView) headerView.findViewById(R.id.tv_header_msg);

		sunImageView = (SunLoadImageView) headerView.findViewById(R.id.img_header_navi_sun);
		cloudImageView = (CloudLoadImageView) headerView.findViewById(R.id.img_header_navi_cloud);

		// needMeasure starts true, so the header is measured once during construction.
		if (needMeasure) {
			measureChild(headerView);
			headerHeight = headerView.getMeasuredHeight();
			needMeasure = false;
		}
		// Added first, so the header is child 0 and the next child added becomes the content at
		// index 1.
		addView(headerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		autoScroller = new AutoScroller();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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

	private void measureChild(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED with size 0, so the width is not constrained.
		int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly. Otherwise the header is measured
		// UNSPECIFIED and takes its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		try {
			// update headerview and childView.
			View headerView = getChildAt(0);
			View contentView = getChildAt(1);

			if (headerView != null) {
				// Places the header directly above the content. For example, headerHeight 200 and
				// pullOffset 50 give the header top -150 and bottom 50, with the content top at
				// 50.
				headerView.layout(0, -headerHeight + pullOffset, getMeasuredWidth(), pullOffset);
			}
			if (contentView != null) {
				contentView.layout(0, pullOffset, getMeasuredWidth(), getMeasuredHeight() + pullOffset);
			}
		} catch (Exception e) {

		}
	}

	public void updatePosition() {
		View headerView = getChildAt(0);
		View contentView = getChildAt(1);

		if (headerView != null) {
			// STATE_PULLING records the tracking event and then falls through to share the
			// visibility and text handling of STATE_RELEASE_TO_REFRESH.
			switch (state) {
				case STATE_IDLE:
					// The header is hidden only when idle and fully retracted.
					if (pullOffset == 0) {
						if (headerView.getVisibility() == View.VISIBLE) {
							headerView.setVisibility(View.INVISIBLE);
						}
					}
					break;

				case STATE_PULLING:
					EventManager.getInstance().track(EVENT_TAG.PULL_TO_REFRESH_HOME);
				case STATE_RELEASE_TO_REFRESH:
					headerView.setVisibility(View.VISIBLE);

					if (state == STATE_PULLING) {
						if (Util.isEmpty(defaultText)) {
							if (refreshTimeText != null) {
								statusText.setText(ResUtil.getString(R.string.last_refresh_at)
										+ refreshTimeText);
							} else {
								statusText.setText(R.string.swipe_refresh_at_time);
							}
						} else {
							statusText.setText(defaultText);
						}
					} else {
						statusText.setText(R.string.loading_text);
					}
					break;

				case STATE_REFRESHING:
					headerView.setVisibility(View.VISIBLE);
					loadImageView.setVisibility(View.VISIBLE);
					statusText.setText(textResId);
					break;
			}

			// update headerView's position
			if (headerView.getVisibility() == View.VISIBLE) {
				// Offsets by the difference between the current and target tops. For example, a
				// header top of -200, headerHeight 200 and pullOffset 80 gives an offset of 80,
				// which moves the header top to -120.
				headerView.offsetTopAndBottom(pullOffset - headerView.getTop() - headerHeight);
				if (contentView != null) {
					contentView.offsetTopAndBottom(pullOffset - contentView.getTop());
				}
			} else {
				if (contentView != null) {
					// With the header hidden, a layout pass places the content back at pullOffset
					// through onLayout.
					contentView.requestLayout();
				}
			}

			invalidate();
		}
	}

	//进入下拉刷新时候挑选动画
	private View pickLoadImage() {
		// A refresh from today shows only the time. Older refreshes also show the month and day.
		if (refreshDate != null) {
			if (DateFormatTool.isToday(refreshDate)) {
				refreshTimeText = DateFormatTool.format(refreshDate, "HH:mm");
			} else {
				refreshTimeText = DateFormatTool.format(refreshDate, "MM-dd HH:mm");
			}
		}
		sunImageView.setVisibility(View.GONE);
		cloudImageView.setVisibility(View.GONE);
		// nextInt(2) returns 0 or 1, so the default branch is never taken. Both images are hidden
		// first, and callers make the chosen one visible.
		int id = new Random().nextInt(2);
		View view = null;
		switch (id) {
			case 0:
				view = sunImageView;
				break;
			case 1:
				view = cloudImageView;
				break;
			default:
				view = sunImageView;
				break;
		}
		return view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		View childView = getChildAt(1);
		float eventY = event.getY();
		if (childView != null) {
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Pick a load image first.
					loadImageView = pickLoadImage();
					loadImageView.setVisibility(View.VISIBLE);
					touchHandled = true;
					return true;

				case MotionEvent.ACTION_UP:
					// A refresh starts only when the content is pushed down and the last move went
					// past the header height.
					if (childView.getTop() > 0 && state == STATE_RELEASE_TO_REFRESH) {
						state = STATE_REFRESHING;
						animateToHeader();

						notifyRefreshListener();
					} else if (state != STATE_REFRESHING) {
						animateBack();
						state = STATE_IDLE;
					} else {
						// A drag during a refresh only moved the content; it goes back to the header.
						animateToHeader();
					}
					touchHandled = false;
					break;

				case MotionEvent.ACTION_MOVE:
					// The finger delta is divided by 1.7 to add resistance. For example, a top of
					// 100 and a 34 px move give 120.
					pullOffset = (int) (childView.getTop() + (eventY - lastTouchY) / 1.7f);
					if (state != STATE_REFRESHING) {
						// Below the header height means pulling and above it means release. A
						// value exactly equal keeps the current state. Zero or less resets to idle
						// at 0.
						if (pullOffset > 0 && pullOffset < headerHeight) {
							state = STATE_PULLING;
						} else if (pullOffset > headerHeight) {
							state = STATE_RELEASE_TO_REFRESH;
						} else if (pullOffset == headerHeight) {

						} else {
							pullOffset = 0;
							state = STATE_IDLE;
						}
					} else if (state == STATE_REFRESHING) {
						// While refreshing, a drag only moves the offset and keeps
						// STATE_REFRESHING.
						if (pullOffset <= 0) {
							pullOffset = 0;
						}
					}

					updatePosition();
					break;

				case MotionEvent.ACTION_CANCEL:
					if (state == STATE_REFRESHING) {
						animateToHeader();
					} else {
						animateBack();
						state = STATE_IDLE;
					}
					touchHandled = false;
					break;
			}
			lastTouchY = eventY;
			return true;

		}
		return false;
	}

	/**
	 * Returns true only if every descendant has scrollY 0, and each AdapterView shows position 0
	 * with its first row's top at 0. A row top equal to a nonzero paddingTop also counts, so a
	 * paddingTop of 12 with vTop 12 passes.
	 */
	private boolean isAtTop(View view) {
		if (view instanceof ViewGroup) {
			int childCount = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				if (child.getScrollY() != 0) {
					return false;
				}
				if (child instanceof AdapterView) {
					AdapterView adView = (AdapterView) child;

					int vFirstVisiblePosition = adView.getFirstVisiblePosition();
					if (vFirstVisiblePosition != 0) {
						return false;
					}
					if (adView.getChildCount() > 0) {

						int vTop = adView.getChildAt(0).getTop();
						MojiLog.debug("isTouchView   tl", "vTop = " + vTop + ", paddingtop"
								+ adView.getPaddingTop());
						if (vTop != 0) {
							if (adView.getPaddingTop() == 0 || vTop != adView.getPaddingTop()) {
								return false;
							}
						}
					}
				}
				if (!isAtTop(child)) {
					return false;
				}
			}
			return true;
		} else {
			if (view.getScrollY() != 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Once a drag is claimed, every later event in the stream is intercepted without further
		// checks.
		if (!touchHandled) {

			View contentView = getChildAt(1);
			if (contentView == null) {
				return false;
			}
			float eventY = event.getY();
			int action = event.getAction();

			if (action == MotionEvent.ACTION_DOWN && state != STATE_REFRESHING) {
				// Pick a load image first.
				loadImageView = pickLoadImage();
			} else if (action == MotionEvent.ACTION_MOVE) {
				// Moves shorter than the touch slop stay with the children.
				int dis = (int) (Math.abs(eventY - lastTouchY));
				if (dis < touchSlop) {
					return false;
				} else {
					// Predicts the offset with the same 1.7 damping that onTouchEvent uses.
					float to = contentView.getTop() + (eventY - lastTouchY) / 1.7f;
					if (state == STATE_REFRESHING) {
						return false;
					} else if (state == STATE_IDLE) {
						// The at-top checks run only from idle. A pull that is already in progress
						// skips them.
						if (contentView.getScrollY() != 0) {
							return false;
						}
						if (contentView instanceof AdapterView) {
							AdapterView adView = (AdapterView) contentView;
							int vFirstVisiblePosition = adView.getFirstVisiblePosition();
							if (vFirstVisiblePosition != 0) {
								return false;
							}
							if (adView.getChildCount() > 0) {

								int vTop = adView.getChildAt(0).getTop();
								MojiLog.debug("tl", "vTop = " + vTop);
								if (vTop != 0) {
									return false;
								}

							}
						}
						if (!isAtTop(contentView)) {
							return false;
						}
					}
					// Only a predicted offset strictly between 0 and headerHeight, or above
					// headerHeight, claims the stream. An offset exactly equal to headerHeight or
					// not positive does not.
					if (to > 0 && to < headerHeight) {
						loadImageView.setVisibility(View.VISIBLE);
						state = STATE_PULLING;
						touchHandled = true;
						pullOffset = (int) to;
						updatePosition();
					} else if (to > headerHeight) {
						loadImageView.setVisibility(View.VISIBLE);
						state = STATE_RELEASE_TO_REFRESH;
						touchHandled = true;
						pullOffset = (int) to;
						updatePosition();
					}
				}

			}
			// Recorded for every event until the stream is claimed, so the slop and delta are
			// measured from the previous event.
			lastTouchY = eventY;
		}
		MojiLog.debug("tl", "mbDeal = " + touchHandled);
		return touchHandled;
	}

	private void completeRefresh(String time) {
		setRefreshTimeText(time);
		// The state goes idle at once. The retract follows 300 ms later, and only if the content
		// is still pushed down.
		state = STATE_IDLE;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pullOffset != 0) {
					animateBack();
				}
			}
		}, 300);
	}

	private void setRefreshTimeText(String time) {
		if (time != null)
			refreshTimeText = time;
	}

	private void animateToHeader() {
		// Moves pullOffset to headerHeight. For example, 320 gives a distance of 120 and ends at
		// 200. Starting from 0, the distance is negative and the offset grows instead.
		autoScroller.startScroll(pullOffset - headerHeight, 600);
	}

	final void animateBack() {
		// Moves pullOffset to 0.
		autoScroller.startScroll(pullOffset, 600);

		if (loadImageView != null) {
			loadImageView.clearAnimation();
		}
	}

	public void onRefreshComplete(int txtResId) {
		refreshDate = new Date();
		completeRefresh(DateFormatTool.format(refreshDate, "MM-dd HH:mm"));
		// Only a positive resource id overrides the header text.
		if (txtResId > 0) {
			statusText.setText(txtResId);
		}
	}

	public void startRefreshing() {
		// Picks an image first, because notifyRefreshListener dereferences loadImageView.
		loadImageView = pickLoadImage();
		state = STATE_REFRESHING;
		animateToHeader();
		notifyRefreshListener();
	}

	public void setRefreshListener(OnContainerRefreshListener listener) {
		refreshListener = listener;
	}

	public void notifyRefreshListener() {
		loadImageView.startAnimation(null);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

}
