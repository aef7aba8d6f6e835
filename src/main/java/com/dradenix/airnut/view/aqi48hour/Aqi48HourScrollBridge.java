/*
 * Forwards horizontal scroll offsets from a Day15Hour24HorizontalScrollView to the given layout's
 * hourView so its selection follows the scroll; scroll-state changes are ignored.
 */
package com.dradenix.airnut.view.aqi48hour;

import com.dradenix.airnut.view.day15hour24.Day15Hour24HorizontalScrollView;

class Aqi48HourScrollBridge implements Day15Hour24HorizontalScrollView.OnScrollListener {
    final Aqi48HourLayout layout;

    Aqi48HourScrollBridge(Aqi48HourLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        this.layout.hourView.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScrollStateChanged(boolean isUserAction) {
    }
}
