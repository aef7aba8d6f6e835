/*
 * Replaces the contents of control.nutHomeNodes with the given list and notifies the adapter. As a
 * Runnable, it can be posted to run later on another thread's queue.
 */
package com.dradenix.airnut.control.aqi;

import java.util.List;

class ListUpdateRunnable implements Runnable {

    final AirnutViewControl control;
    final List list;

    ListUpdateRunnable(final AirnutViewControl control, final List list) {
        this.control = control;
        this.list = list;
    }


    @Override
    public void run() {

        control.nutHomeNodes.clear();
        control.nutHomeNodes.addAll(list);
        control.adapter.notifyDataSetChanged();
    }
}
