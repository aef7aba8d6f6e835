/*
 * Switches the drawing cache off on the decor view of the fragment that owns the given share-image
 * task, for use as a Runnable.
 */
package com.dradenix.airnut.activity.main;

class DisableDrawingCacheRunnable implements Runnable {
    final SaveAttentionShareImageTask task;

    DisableDrawingCacheRunnable(SaveAttentionShareImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.decorView.setDrawingCacheEnabled(false);
    }
}
