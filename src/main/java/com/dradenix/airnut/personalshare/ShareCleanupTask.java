/*
 * Runs on the UI thread after ShareImageTask finishes, hiding the loading overlay and disabling
 * the canvas drawing cache that the task enabled.
 */
package com.dradenix.airnut.personalshare;

class ShareCleanupTask implements Runnable {
    final ShareImageTask imageTask;

    ShareCleanupTask(ShareImageTask shareImageTask) {
        this.imageTask = shareImageTask;
    }

    public void run() {
        this.imageTask.activity.loadingOverlay.setVisibility(8);
        this.imageTask.activity.canvasLayout.setDrawingCacheEnabled(false);
    }
}
