/*
 * Starts sharing the chosen item only when imagePending is false, meaning ShareImageTask has
 * finished the image. Otherwise the call is skipped, not retried.
 */
package com.dradenix.airnut.activity.main;

class ShareStateRunnable implements Runnable {
    final ShareDialogActivity activity;
    final ShareDialogActivity.ShareItem item;

    ShareStateRunnable(ShareDialogActivity activity, ShareDialogActivity.ShareItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        if (!activity.imagePending) {
            activity.doShare(item);
        }
    }
}
