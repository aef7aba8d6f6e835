/*
 * Scrolls the main fragment's scroll view vertically by the event's scrollY. scrollBy is relative,
 * so each run moves it further.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.eventbus.ScrollEvent;

class AqiMainScrollRunnable implements Runnable {
    final ScrollEvent event;
    final AqiMainFragment fragment;

    AqiMainScrollRunnable(AqiMainFragment fragment, ScrollEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    public void run() {
        this.fragment.scrollView.scrollBy(0, this.event.scrollY);
    }
}
