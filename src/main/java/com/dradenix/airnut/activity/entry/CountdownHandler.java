/*
 * Handler for the SMS button on the phone password-retrieval screen, driven by countdown messages.
 * Message 10 shows the remaining seconds from arg1 and disables the button. Message 11 restores
 * the re-fetch label and enables the button again.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.util.ResUtil;

class CountdownHandler extends Handler {

    private final RetrievePsdForPhoneActivity activity;

    CountdownHandler(RetrievePsdForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case 10 :
                int count = msg.arg1;
                // Example: arg1 of 60 shows 60 followed by the seconds suffix string.
                activity.smsButton.setText(count +ResUtil.getString(R.string.second));
                activity.smsButton.setEnabled(false);
                activity.smsButton.setTextColor(ResUtil.getColor(R.color.account_protocol_text));
                break;
            case 11 :
                activity.smsButton.setText(R.string.skin_modify_reget_validate_code);
                activity.smsButton.setEnabled(true);
                activity.smsButton.setTextColor(ResUtil.getColor(R.color.account_text_blue));
                break;
        }
    }

}
