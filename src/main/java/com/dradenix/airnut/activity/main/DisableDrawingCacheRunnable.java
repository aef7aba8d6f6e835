package com.dradenix.airnut.activity.main;

class DisableDrawingCacheRunnable implements Runnable {
    final SaveShareImageTask2 task;

    DisableDrawingCacheRunnable(SaveShareImageTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs only after the screenshot has been saved to disk.
        task.fragment.decorView.setDrawingCacheEnabled(false);
    }
}
