/*
 * Animation listener that shows the given image while an animation runs and hides it when the
 * animation ends; a null image makes every callback a no-op, and repeats change nothing.
 */
package com.dradenix.airnut.activity.entry;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class MyAnimationListener implements Animation.AnimationListener {
    private static final String logTag = MyAnimationListener.class.getSimpleName();
    private ImageView imageView;

    public MyAnimationListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (imageView != null) {
            // GONE, unlike INVISIBLE, also frees the view's layout space.
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
