package com.dradenix.airnut.activity.main;

import android.animation.AnimatorListenerAdapter;

/**
 * Overrides nothing, so every animator event is ignored.
 */
class ExpandAnimationListener extends AnimatorListenerAdapter {

    final ExpandAnimPreDrawListener parent;

    ExpandAnimationListener(ExpandAnimPreDrawListener parent) {
        this.parent = parent;
    }
}
