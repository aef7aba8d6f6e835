/*
 * Closes the share edit activity when run, so closing can be posted as a Runnable.
 */
package com.dradenix.airnut.activity.main;

class FinishActivityRunnable implements Runnable {
    final ShareEditActivity activity;

    FinishActivityRunnable(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
