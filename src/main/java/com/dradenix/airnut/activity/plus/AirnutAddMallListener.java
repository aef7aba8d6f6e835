/*
 * Click handler for AirnutAddActivity that starts a new activity from it with an explicit intent
 * carrying no extras; the clicked view is ignored.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.view.View;

class AirnutAddMallListener implements View.OnClickListener {
    final AirnutAddActivity activity;

    AirnutAddMallListener(AirnutAddActivity airnutAddActivity) {
        activity = airnutAddActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, JDMallActivity.class);
        activity.startActivity(i);
    }
}
