/*
 * Handles a tap on the update popup's cancel button. It stamps the current time as the last
 * showing, adds one to the stored show counter, dismisses the manager's popup and tracks a close
 * event.
 */
package com.dradenix.airnut.update;

import android.view.View;

import com.dradenix.airnut.account.MojiSharedPref;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

class CloseClickListener implements View.OnClickListener {
    final MJUpdateManager manager;

    CloseClickListener(MJUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        MojiSharedPref preferences = MojiSharedPref.getInstance();
        preferences.putLong("moji_update_last_time", System.currentTimeMillis());

        // A missing counter starts at 0; MJUpdateManager stops showing the popup once this counter
        // reaches 4.
        int showTimes = preferences.getInt("moji_update_window_show_time", 0);
        preferences.putInt("moji_update_window_show_time", showTimes + 1);
        manager.popupWindow.dismiss();
        EventManager.getInstance().track(EVENT_TAG.UPDATE_CLOSE_CLICK);
    }
}
