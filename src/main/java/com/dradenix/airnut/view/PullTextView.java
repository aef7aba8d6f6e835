/*
 * Shows text whose touch input goes entirely to a GestureDetector, which reports gestures to a
 * TextScrollGestureListener created for this view; each constructor builds the detector from that
 * listener.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose touches all go to a GestureDetector driven by the TextScrollGestureListener
 * built for this view.
 */
public class PullTextView extends TextView {

    private GestureDetector gestureDetector;

    private GestureDetector.OnGestureListener gestureListener = new TextScrollGestureListener(this);

    public PullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public PullTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is returned directly, so the base TextView's own touch handling
        // never runs.
        return gestureDetector.onTouchEvent(event);
    }

}
