package com.dradenix.airnut.activity.entry;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.util.ResUtil;

/**
 * Created on the activity's thread, so it updates views there. what 10 shows the remaining seconds
 * with a suffix, disabled, in the counting colour. what 11 restores the label, enables the button
 * and resets the colour. Other codes are ignored.
 */
class CountdownHandler extends Handler {

    private final RetrievePsdForPhoneActivity activity;

    CountdownHandler(RetrievePsdForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10 :
                int count = msg.arg1;
                activity.smsButton.setText(count +ResUtil.getString(2131362556));
                activity.smsButton.setEnabled(false);
                activity.smsButton.setTextColor(ResUtil.getColor(2131623943));
                break;
            case 11 :
                activity.smsButton.setText(2131362592);
                activity.smsButton.setEnabled(true);
                activity.smsButton.setTextColor(ResUtil.getColor(2131623944));
                break;
        }
    }

}
