/*
 * Click handler that asks the given BaseFragmentActivity to exit, but only when
 * Util.canClick(500L) returns true for that click.
 */
package com.dradenix.airnut.activity.base;

import android.view.View;

import com.dradenix.airnut.util.Util;

class ActivityClickListener implements View.OnClickListener {
    final BaseFragmentActivity activity;

    ActivityClickListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Util.canClick(500L)) {
            activity.exit();
        }
    }
}
