/*
 * Scrolls the email recovery screen's scroll view all the way to its bottom when run.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

class FindPwdByEmailScrollRunnable implements Runnable {

    final FindPwdByEmailActivity activity;

    FindPwdByEmailScrollRunnable(FindPwdByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }

}
