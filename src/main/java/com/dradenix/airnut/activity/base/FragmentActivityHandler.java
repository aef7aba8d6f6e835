/*
 * Handler that treats each message's what value as a string resource id and shows it as a toast
 * through the given activity.
 */
package com.dradenix.airnut.activity.base;

import android.os.Handler;
import android.os.Message;

class FragmentActivityHandler extends Handler {
    final BaseFragmentActivity activity;

    FragmentActivityHandler(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.showToastRes(msg.what);
    }
}
