/*
 * Sends hover events to a GestureDetector built around a VerticalPullGestureListener that is given
 * this layout, and intercepts a hover event whenever the detector reports it handled.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PullLinearLayout extends LinearLayout {

    /**
     * Created when the fields are initialised, before either constructor body runs, so both
     * constructors can hand it to the detector.
     */
    private GestureDetector.OnGestureListener gestureListener = new VerticalPullGestureListener(this);

    private GestureDetector gestureDetector;

    public PullLinearLayout(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public PullLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // True keeps the hover event from reaching the children.
        return gestureDetector.onTouchEvent(event);
    }
}
