/*
 * Reloads the main AQI fragment's data each time it is run.
 */
package com.dradenix.airnut.activity.aqi;

class AqiMainReloadRunnable implements Runnable {
    final AqiMainFragment fragment;

    AqiMainReloadRunnable(AqiMainFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.loadAqi();
    }
}
