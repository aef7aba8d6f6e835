/*
 * Runs on the UI thread after a share attempt and hides the overlay of the activity held by the
 * finished ShareBitmapTask.
 */
package com.dradenix.airnut.activity.aqi;

import android.view.View;

class ShareCleanupTask implements Runnable {
    final ShareBitmapTask task;

    ShareCleanupTask(ShareBitmapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.overlayLayout.setVisibility(View.GONE);
    }
}
