/*
 * Handler that reacts to any message the same way. It disables the get-code button, sets the text
 * to "60 S" and schedules the countdown runnable one second later.
 */
package com.dradenix.airnut.activity.entry;

import android.os.Handler;
import android.os.Message;

class RegistCountdownHandler extends Handler {
    private final RegistForPhoneActivity activity;

    RegistCountdownHandler(RegistForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.getCodeButton.setEnabled(false);
        activity.getCodeButton.setText("60 S");
        activity.countdownHandler.postDelayed(activity.countdownRunnable, 1000);
    }
}
