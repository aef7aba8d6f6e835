/*
 * Scrolls the phone recovery screen's scroll view all the way to its bottom when run.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

class FindPwdByPhoneScrollRunnable implements Runnable {

    final FindPwdByPhoneActivity activity;

    FindPwdByPhoneScrollRunnable(FindPwdByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }

}
