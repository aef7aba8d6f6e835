/*
 * Comparator that sorts ThreeBoundsLoadingView circles by radius.
 */
package com.dradenix.airnut.view;

import java.util.Comparator;

/**
 * Orders the circles from smallest to largest radius, so the larger (nearer) ones are drawn last
 * and stay on top.
 */
class CircleComparator implements Comparator<ThreeBoundsLoadingView.Circle> {
    final ThreeBoundsLoadingView view;

    CircleComparator(ThreeBoundsLoadingView view) {
        this.view = view;
    }

    @Override
    public int compare(ThreeBoundsLoadingView.Circle lhs, ThreeBoundsLoadingView.Circle rhs) {
        // Float.compare returns a negative value when lhs is smaller, which gives ascending
        // radius.
        return Float.compare(lhs.radius, rhs.radius);
    }
}
