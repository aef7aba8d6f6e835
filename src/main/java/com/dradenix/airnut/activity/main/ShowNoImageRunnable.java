/*
 * Shows the share dialog's fixed no-image toast. ShareImageTask posts it to the UI thread when
 * decoding yields no bitmap.
 */
package com.dradenix.airnut.activity.main;

class ShowNoImageRunnable implements Runnable {
    final ShareImageTask task;

    ShowNoImageRunnable(ShareImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.showToast("没有可以分享的图片，请刷新数据后重试");
    }
}
