/*
 * Drag rules for MJSwipeLayout's ViewDragHelper, reading the layout's package-level fields
 * directly. The surface is clamped between the left padding (closed) and that value minus the
 * bottom width plus peekWidth (open). The bottom view is clamped between its open and closed
 * lefts. Each move of one view is mirrored onto the other. On release the callback picks open or
 * closed, sets status when the gesture counted as a swipe, and settles the dragged view there.
 */
package com.dradenix.airnut.view.swipe;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.dradenix.airnut.eventbus.SwipeLayoutDragEvent;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

class SwipeDragCallback extends ViewDragHelper.Callback {
  final MJSwipeLayout swipeLayout;

  SwipeDragCallback(MJSwipeLayout layout) {
    this.swipeLayout = layout;
  }

  @Override
  public boolean tryCaptureView(View view, int pointenId) {
    if (swipeLayout.bottomView == null || swipeLayout.surfaceView == null) {
      throw new RuntimeException("not init, must call the method of setBottomView(id) first.");
    } else {
      // Posts a SwipeLayoutDragEvent on every capture attempt, before knowing whether the view is
      // captured.
      EventBus.getDefault().post(new SwipeLayoutDragEvent(swipeLayout));
      // The surface is always capturable; any child is capturable when bottomDraggable is set.
      return swipeLayout.surfaceView == view || swipeLayout.bottomDraggable;
    }
  }

  @Override
  public int clampViewPositionHorizontal(View child, int left, int dx) {
    int finalLeft;
    if (swipeLayout.surfaceView == child) {
      int backLeft = swipeLayout.getPaddingLeft() - swipeLayout.bottomView.getMeasuredWidth()
          + swipeLayout.peekWidth;
      int foreLeft = swipeLayout.getPaddingLeft();
      finalLeft = Math.min(Math.max(left, backLeft), foreLeft);
    } else {
      // With a row of 400, a bottom view of 120 and a peek of 20, the bottom view's left stays
      // within 280..380.
      int middle = swipeLayout.getMeasuredWidth() - swipeLayout.bottomView.getMeasuredWidth();
      int finalLeft2 = swipeLayout.getMeasuredWidth() - swipeLayout.peekWidth;
      finalLeft = Math.min(Math.max(left, middle), finalLeft2);
    }
    return finalLeft;
  }

  @Override
  public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
    if (swipeLayout.surfaceView == changedView) {
      // Moves the other view by the same dx so both stay joined.
      swipeLayout.bottomView.offsetLeftAndRight(dx);
    } else {
      swipeLayout.surfaceView.offsetLeftAndRight(dx);
    }
  }

  @Override
  public int getViewHorizontalDragRange(View child) {
    // A nonzero range lets the helper intercept horizontal drags; it equals the travel, 120 - 20 =
    // 100 in the example.
    return swipeLayout.bottomView.getMeasuredWidth() - swipeLayout.peekWidth;
  }

  @Override
  public void onViewReleased(View releasedChild, float xvel, float yvel) {
    super.onViewReleased(releasedChild, xvel, yvel);
    // Share of the full travel made, taken from the surface's left even when the bottom view was
    // dragged; a surface at -60 over a travel of 100 gives 0.6.
    float pecent =
        Math.abs(((float) swipeLayout.surfaceView.getLeft()) / (swipeLayout.bottomView.getMeasuredWidth() - swipeLayout.peekWidth));
    int finalLeft;
    if (swipeLayout.surfaceView == releasedChild) {
      MojiLog.debug(MJSwipeLayout.TAG, "onViewReleased surface " + xvel + ", " + pecent);
      if (swipeLayout.dealing) {
        // Closes on a rightward fling or a zero-velocity release at half or less; a leftward fling
        // or a still release past half opens.
        if (!(xvel < 0) && (xvel != 0 || !(pecent > 0.5f))) {
          finalLeft = swipeLayout.getPaddingLeft();
          MJSwipeLayout.setStatusFromCallback(swipeLayout, MJSwipeLayout.STATUS.CLOSE);
        } else {
          finalLeft = swipeLayout.getPaddingLeft() - swipeLayout.bottomView.getMeasuredWidth()
              + swipeLayout.peekWidth;
          MJSwipeLayout.setStatusFromCallback(swipeLayout, MJSwipeLayout.STATUS.OPEN);
        }
      } else {
        // Without a horizontal swipe the choice uses position alone, and status is left unchanged.
        finalLeft = pecent > 0.5f ?
            swipeLayout.getPaddingLeft() - swipeLayout.bottomView.getMeasuredWidth() + swipeLayout.peekWidth :
            swipeLayout.getPaddingLeft();
      }
      swipeLayout.dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
    } else {
      MojiLog.debug(MJSwipeLayout.TAG, "onViewReleased bottom " + xvel + ", " + pecent);
      if (swipeLayout.dealing) {
        if (!(xvel < 0) && (xvel != 0 || !(pecent > 0.5f))) {
          finalLeft = swipeLayout.getMeasuredWidth() - swipeLayout.peekWidth;
          MJSwipeLayout.setStatusFromCallback(swipeLayout, MJSwipeLayout.STATUS.CLOSE);
        } else {
          finalLeft = swipeLayout.getMeasuredWidth() - swipeLayout.bottomView.getMeasuredWidth();
          MJSwipeLayout.setStatusFromCallback(swipeLayout, MJSwipeLayout.STATUS.OPEN);
        }
      } else {
        finalLeft = pecent > 0.5f ? swipeLayout.getMeasuredWidth() - swipeLayout.bottomView.getMeasuredWidth() :
            swipeLayout.getMeasuredWidth() - swipeLayout.peekWidth;
      }
      swipeLayout.dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
    }
    MojiLog.debug(MJSwipeLayout.TAG, "onViewReleased " + swipeLayout.status);
    swipeLayout.invalidate();
  }
}
