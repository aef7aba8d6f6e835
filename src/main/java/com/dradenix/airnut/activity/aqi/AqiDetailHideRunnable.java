/*
 * Hides the detail activity's mask layout (8 is View.GONE) once a share attempt has finished.
 */
package com.dradenix.airnut.activity.aqi;

class AqiDetailHideRunnable implements Runnable {
    final AqiDetailShareRunnable owner;

    AqiDetailHideRunnable(AqiDetailShareRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.activity.maskLayout.setVisibility(8);
    }
}
