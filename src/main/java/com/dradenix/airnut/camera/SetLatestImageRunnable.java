/*
 * Runs on the UI thread to put the bitmap decoded by LoadLastImageTask into the capture activity's
 * album image view.
 */
package com.dradenix.airnut.camera;

class SetLatestImageRunnable implements Runnable {

    SetLatestImageRunnable(LoadLastImageTask loadLastImageTask) {
        super();
        task = loadLastImageTask;
    }

    @Override
    public void run() {
        task.activity.albumImage.setImageBitmap(task.activity.capturedBitmap);
    }
    final LoadLastImageTask task;
}
