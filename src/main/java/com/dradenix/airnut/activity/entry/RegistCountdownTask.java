/*
 * One tick of the registration code countdown. It reads the remaining seconds back from the button
 * text, shows one less and reposts itself every second. At 1 it re-enables the button with the
 * obtain-code label.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;

class RegistCountdownTask implements Runnable {
    private final RegistForPhoneActivity activity;

    RegistCountdownTask(RegistForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String preStr = activity.getCodeButton.getText().toString();
        int preTime;
        // Until countdownRunning is set, the text has two digits (such as "60 S"), so two
        // characters are parsed. After that, only one digit is read.
        if (!activity.countdownRunning) {
            String ch = preStr.substring(0, 1);
            int i;
            // If the first character is not a digit, the method returns without reposting, which
            // ends the countdown.
            for (i = 0; i < 10; i++) {
                if (ch.equals(i + "")) {
                    break;
                }
            }
            if (i == 10) {
                return;
            }
            preTime = Integer.parseInt(preStr.substring(0, 2));
        } else {
            String ch = preStr.substring(0, 1);
            int i;
            for (i = 0; i < 10; i++) {
                if (ch.equals(i + "")) {
                    break;
                }
            }
            if (i == 10) {
                return;
            }
            preTime = Integer.parseInt(preStr.substring(0, 1));
        }
        // The flag turns on when 2 to 10 seconds remain. Example: "10 S" parses to 10 and shows "9
        // S", and the next tick parses one digit.
        if (preTime > 1 && preTime <= 10) {
            activity.countdownRunning = true;
        }
        if (1 == preTime) {
            activity.getCodeButton.setEnabled(true);
            activity.getCodeButton.setText(R.string.obtain_check_code);
            activity.countdownRunning = false;
        } else {
            activity.getCodeButton.setText((preTime - 1) + " S");
            activity.countdownHandler.postDelayed(activity.countdownRunnable, 1000);
        }
    }
}
