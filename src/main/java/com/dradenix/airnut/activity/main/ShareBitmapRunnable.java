/*
 * Snapshots the share edit screen's root layout from its drawing cache and shows the text cursor
 * again. It then hands the bitmap to a ComposeEditShareImageTask submitted on MJPools.
 */
package com.dradenix.airnut.activity.main;

import android.graphics.Bitmap;

import com.dradenix.tool.thread.thread.MJPools;

class ShareBitmapRunnable implements Runnable {
    final ShareEditActivity activity;

    ShareBitmapRunnable(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rootLayout.setDrawingCacheEnabled(true);
        activity.rootLayout.buildDrawingCache();
        Bitmap bitmap = activity.rootLayout.getDrawingCache(true);
        // The cursor is made visible only after the snapshot has been taken.
        activity.contentEdit.setCursorVisible(true);
        MJPools.submitTask(new ComposeEditShareImageTask(this, bitmap));
    }
}
