/*
 * Dialog button listener that ends naming by calling finishAndGo with the activity's initialText,
 * whichever button index was pressed.
 */
package com.dradenix.airnut.activity.plus;

import android.content.DialogInterface;

class NameForNutRetryClickListener implements DialogInterface.OnClickListener {
    final NameForNutActivity activity;

    NameForNutRetryClickListener(NameForNutActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finishAndGo(activity.initialText);
    }
}
