/*
 * Turns an expandable list into one whose rows slide left to reveal a right-hand strip
 * `rightOffset` pixels wide. `onInterceptTouchEvent` records the down point and which row was
 * touched, shifting the old current row into `previousItem`. `onTouchEvent` fixes a swipe
 * direction, drags the row with `scrollTo` and opens or closes it on release. `openItem` and
 * `closeItem` hand the row to a `ScrollHandler` that animates its scrollX in 10 ms steps.
 * `isOpen`, `currentItem` and `previousItem` are shared across the gesture and track a single open
 * row.
 */
package com.dradenix.airnut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.airnut.R;

public class SwipeListView extends AnimExpandableListView {

	/**
	 * Position of the last ACTION_DOWN. It is set during interception and read by `onTouchEvent`
	 * for the rest of the gesture.
	 */
	private float downX;
	private float downY;
	/**
	 * Set by `openItem` and cleared by `closeItem`; it describes one row only.
	 */
	private boolean isOpen;
	/**
	 * `currentItem` is the row taken on the latest down; `previousItem` is the row it replaced,
	 * which is closed when a different row is touched.
	 */
	private View currentItem;
	private View previousItem;
	/**
	 * Width in px of the revealed strip, which is also the largest scroll a row can take.
	 */
	private int rightOffset = 300;
	/**
	 * Together with `scrollSpeedFactor`, this makes each animation step one tenth of the distance.
	 */
	private final int scrollSpeedDivisor = 100;
	private final int scrollSpeedFactor = 10;
	/**
	 * Null until a direction is decided, and reset on every down; true means horizontal.
	 */
	private Boolean swipeHorizontal;
	private boolean footerDisabled = false;
	private boolean headerDisabled = false;
	/**
	 * True when the down landed on a row whose `item_right_click` view is visible.
	 */
	private boolean isOpenup = false;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		float ex = event.getX();
		float ey = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release, the open row closes if this touch was on another row or left of the
				// strip. For example, with a width of 1080 and an offset of 300, that means x <
				// 780.
				if (isOpen) {
					if (previousItem != currentItem || isPastOffset(ex)) {
						closeItem(previousItem);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ex - downX;
				float dy = ey - downY;
				// A vertical move of 5 px or more claims the gesture. Later events then go to this
				// view's `onTouchEvent` instead of the row's children.
				if (Math.abs(dy) >= 5) {
					return true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				swipeHorizontal = null;
				downX = ex;
				downY = ey;
				int position = pointToPosition((int) downX, (int) downY);
				if (position >= 0) {
					// `pointToPosition` gives an adapter position, so the first visible position
					// is subtracted to index the on-screen children.
					View item = getChildAt(position - getFirstVisiblePosition());
					RelativeLayout relativeLayout = null;
					if (item != null) {
						relativeLayout = (RelativeLayout) item.findViewById(R.id.item_right_click);
					}
					// Touching a row with its strip showing keeps `currentItem` at the previous
					// row instead of adopting the touched one.
					if (relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE) {
						currentItem = previousItem;
						isOpenup = true;
					} else {
						isOpenup = false;
						previousItem = currentItem;
						currentItem = item;
					}
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	private boolean isPastOffset(float x) {
		// True when x lies left of the `rightOffset`-wide strip at the right edge.
		return x < this.getWidth() - rightOffset;
	}

	private boolean updateSwipeDirection(float dx, float dy) {
		boolean hasDirection = false;
		// A direction is fixed only when one axis moved over 30 px and more than twice the other.
		// With dx=40, dy=15 the swipe is horizontal; with dx=40, dy=25 it stays undecided.
		if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
			hasDirection = true;
			swipeHorizontal = true;
		} else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
			hasDirection = true;
			swipeHorizontal = false;
		}
		return hasDirection;
	}

	private boolean isTouchOnItem(float x, float y) {
		// While `footerDisabled` is false, touches outside any row or on a footer are rejected;
		// otherwise every touch passes.
		if (!footerDisabled) {
			final int position = pointToPosition((int) x, (int) y);
			if (position < 0) {
				return false;
			} else {
				final int footerViewsCount = getFooterViewsCount();
				if (position >= getCount() - footerViewsCount) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean isTouchOnNonLastItem(float x, float y) {
		// Any position of 0 or more returns true; only touches outside every row return false.
		final int position = pointToPosition((int) x, (int) y);
		if (position < 0) {
			return false;
		} else {
			if (position == getCount() - 1) {
			}
			return true;
		}
	}

	private boolean isTouchOnNonHeader(float x, float y) {
		if (!headerDisabled) {
			final int position = pointToPosition((int) x, (int) y);
			if (position < 0) {
				return false;
			} else if (position >= 0 && position < getHeaderViewsCount()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		float x = event.getX();
		float y = event.getY();
		// All checks use the down point, so a gesture keeps its classification even after the
		// finger leaves the row.
		if (isTouchOnItem(downX, downY) && isTouchOnNonHeader(downX, downY) && isTouchOnNonLastItem(downX, downY)) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					resetPressState();
					if (isOpen) {
						closeItem(previousItem);
					}
					if (swipeHorizontal != null && swipeHorizontal) {
						// The row opens when released more than half an offset left of the down
						// point. With an offset of 300 and downX 900, x=740 gives 160 > 150, so it
						// opens.
						if (downX - x > rightOffset / 2) {
							openItem(currentItem);
						} else {
							closeItem(currentItem);
						}
						// A CANCEL copy goes to the list so the swipe is not also handled as a
						// tap. Returning true consumes the up event.
						MotionEvent cancelEvent = MotionEvent.obtain(event);
						cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancelEvent);
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = x - downX;
					float dy = y - downY;
					// On a row with its strip showing, small horizontal moves return false without
					// reaching the list.
					if (isOpenup && Math.abs(dy) <= 5 && Math.abs(dx) >= 5) {
						return result;
					}
					// The direction is decided once per gesture and reused for every later move.
					if (swipeHorizontal != null || updateSwipeDirection(dx, dy)) {
						if (swipeHorizontal) {
							if (isOpen && previousItem != currentItem) {
								closeItem(previousItem);
							}
							if (isOpen && previousItem == currentItem) {
								// Dragging the already open row starts from its open position. For
								// example, dx=+100 becomes -200, which scrolls the row to 200.
								dx -= rightOffset;
							}
							// Only offsets strictly between 0 and `rightOffset` are applied; other
							// moves leave the row where it last was.
							if (dx < 0 && dx > -rightOffset && currentItem != null) {
								currentItem.scrollTo((int) -dx, 0);
							}
							return true;
						} else {
							// A vertical swipe closes any open row and lets the list scroll.
							if (isOpen) {
								closeItem(previousItem);
							}
						}
					}
					break;
				default:
					break;
			}
			result = super.onTouchEvent(event);
		} else {
			// Touches on headers, footers or outside the rows close the current row.
			closeItem(currentItem);
			result = super.onTouchEvent(event);
		}
		return result;
	}

	private void resetPressState() {
		if (currentItem != null) {
			currentItem.setPressed(false);
		}
		setPressed(false);
		refreshDrawableState();
	}

	/**
	 * Posts one message holding the start scrollX in `arg1` and the target in `arg2`. `isOpen`
	 * becomes true at once, before the animation ends; with a null view, `arg1` stays 0.
	 */
	private void openItem(View targetView) {
		ScrollHandler scrollHandler = new ScrollHandler();
		Message msg = scrollHandler.obtainMessage();
		msg.obj = targetView;
		if (targetView != null) {
			msg.arg1 = targetView.getScrollX();
		}
		msg.arg2 = rightOffset;
		msg.sendToTarget();
		isOpen = true;
	}

	private void closeItem(View target) {
		// Does nothing while `currentItem` is null, even for a non-null target.
		if (currentItem == null || target == null) {
			return;
		}
		// Each call makes its own handler, so every animation has its own step and running state.
		ScrollHandler scrollHandler = new ScrollHandler();
		Message msg = scrollHandler.obtainMessage();
		msg.obj = target;
		msg.arg1 = target.getScrollX();
		msg.arg2 = 0;
		msg.sendToTarget();
		isOpen = false;
	}

	/**
	 * The first message, with step 0, loads the view and target and computes a step. Later empty
	 * messages it posts to itself move `currentX` by that step every 10 ms until it reaches or
	 * passes the target.
	 */
	@SuppressLint("HandlerLeak")
	class ScrollHandler extends Handler {

		int step = 0;
		int currentX;
		int targetX;
		View targetView;
		private boolean running = false;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (step == 0) {
				if (running) {
					return;
				}
				running = true;
				targetView = (View) msg.obj;
				currentX = msg.arg1;
				targetX = msg.arg2;
				// The integer cast truncates toward zero. For example, 0→300 gives step 30, so 10
				// frames, and 300→0 gives -30.
				step = (int) (scrollSpeedFactor * (targetX - currentX) * 1.0 / scrollSpeedDivisor);
				if (step < 0 && step > -1) {
					step = -1;
				} else if (step > 0 && step < 1) {
					step = 1;
				}
				// Distances under 10 px jump straight to the target and end the animation.
				if (Math.abs(targetX - currentX) < scrollSpeedFactor) {
					targetView.scrollTo(targetX, 0);
					reset();
					return;
				}
			}
			currentX += step;
			// An overshoot is clamped so the last frame lands exactly on the target.
			boolean finalStep = (step > 0 && currentX > targetX) || (step < 0 && currentX < targetX);
			if (finalStep) {
				currentX = targetX;
			}
			if (targetView != null) {
				targetView.scrollTo(currentX, 0);
			}
			invalidate();
			if (!finalStep) {
				sendEmptyMessageDelayed(0, 10);
			} else {
				reset();
			}
		}

		private void reset() {
			running = false;
			step = 0;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the largest size is
		// `Integer.MAX_VALUE >> 2`. AT_MOST with it lets the list measure tall enough for all its
		// rows.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
