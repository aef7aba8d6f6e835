/*
 * Hides the suggest activity's loading layout (View.GONE) once a share attempt has ended.
 */
package com.dradenix.airnut.activity.aqi;

class AqiSuggestHideRunnable implements Runnable {
    final AqiSuggestShareRunnable task;

    AqiSuggestHideRunnable(AqiSuggestShareRunnable task) {
        this.task = task;
    }

    public void run() {
        this.task.activity.loadingLayout.setVisibility(8);
    }
}
