/*
 * On click, records SHARE_MAIN_USER_GUID as true in preferences, hides the hint and starts an
 * upgrade check through a new MJUpdateManager.
 */
package com.dradenix.airnut.activity.aqi;

import android.view.View;

import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.update.MJUpdateManager;

class UpdateClickListener implements View.OnClickListener {
    final AqiMainActivity activity;

    UpdateClickListener(AqiMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AirnutSharedPreferences.getInstance().putBoolean(AirnutSharedPreferences.KEY.SHARE_MAIN_USER_GUID, true);
        activity.hintView.setVisibility(View.GONE);
        // The manager is stored on the activity, so it outlives this handler. Each click replaces
        // the previous manager.
        activity.updateManager = new MJUpdateManager(activity.getApplicationContext());
        activity.updateManager.checkUpgrade(activity);
    }
}
