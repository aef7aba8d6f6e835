/*
 * Runnable that calls notifySelected on its view; redraw posts one after a one-second delay.
 */
package com.dradenix.airnut.view.aqi48hour;

final class HourSelectTask implements Runnable {
    final Aqi48HourView view;

    HourSelectTask(Aqi48HourView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.notifySelected();
    }
}
