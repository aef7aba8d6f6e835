/*
 * Toolbar that, when UiUtil.isMiuiV6() or UiUtil.isKitKatOrLater() reports true, grows by the
 * status bar height and pads its top by the same amount. Its content then sits below a status bar
 * that the window draws over.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;

public class AirpurifierToolbar extends Toolbar {


  public AirpurifierToolbar(Context context) {
    super(context);
  }

  public AirpurifierToolbar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public AirpurifierToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try {
      if (UiUtil.isMiuiV6() || UiUtil.isKitKatOrLater()) {
        int statusBarHeight = Util.getStatusBarHeight();
        // Adding pixels to the packed MeasureSpec raises its size part and leaves the mode bits
        // alone, as long as the sum stays within the size range.
        heightMeasureSpec += statusBarHeight;
        setPadding(0, statusBarHeight, 0, 0);
      }
    } catch (Exception e) {
      // The error is swallowed, so measuring still goes ahead with whatever spec is current.
      e.printStackTrace();
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
