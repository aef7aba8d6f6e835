/*
 * Click listener that starts JDMallActivity from ConfigNutLocationActivity with a plain explicit
 * Intent and no extras attached.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.view.View;

class ConfigLocationOpenJDMallListener implements View.OnClickListener {
    final ConfigNutLocationActivity activity;

    ConfigLocationOpenJDMallListener(ConfigNutLocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.startActivity(new Intent(activity, JDMallActivity.class));
    }
}
