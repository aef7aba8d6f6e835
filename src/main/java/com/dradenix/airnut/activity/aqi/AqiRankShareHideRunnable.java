/*
 * Hides the rank activity's overlay layout (8 is View.GONE) once a screenshot share attempt has
 * finished.
 */
package com.dradenix.airnut.activity.aqi;

class AqiRankShareHideRunnable implements Runnable {
    final AqiRankScreenShotListener owner;

    AqiRankShareHideRunnable(AqiRankScreenShotListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.activity.overlayLayout.setVisibility(8);
    }
}
