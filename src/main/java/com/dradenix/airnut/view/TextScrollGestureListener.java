/*
 * Gesture listener that scrolls a PullTextView's text vertically, clamped between the top and the
 * point where the last line reaches the bottom padding.
 */
package com.dradenix.airnut.view;

import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Scrolls the text of the view with a vertical pull, within the height of its laid-out text.
 */
class TextScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PullTextView textView;

    TextScrollGestureListener(PullTextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Taking the down event is what lets the detector see the rest of the gesture.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Layout layout = textView.getLayout();
        // There is no layout before the text has been laid out, so there is nothing to scroll yet.
        if (layout == null) {
            return false;
        }
        int visible = textView.getHeight() - textView.getTotalPaddingTop() - textView.getTotalPaddingBottom();
        // The maximum is the text height beyond the space inside the padding, e.g. 900px of text
        // in 600px gives 300; text that fits gives 0.
        int maxScroll = Math.max(0, layout.getHeight() - visible);
        // distanceY is the previous position minus the current one, so it is positive when the
        // finger moves up, which moves the text up.
        int target = Math.max(0, Math.min(maxScroll, textView.getScrollY() + (int) distanceY));
        textView.scrollTo(textView.getScrollX(), target);
        return true;
    }
}
