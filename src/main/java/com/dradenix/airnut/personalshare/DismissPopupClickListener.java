/*
 * Click listener that dismisses the owning activity's menuPopup; the field is read at click time,
 * so the popup must exist before any click arrives.
 */
package com.dradenix.airnut.personalshare;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final PersonalShareMainActivity activity;

    DismissPopupClickListener(PersonalShareMainActivity personalShareMainActivity) {
        this.activity = personalShareMainActivity;
    }

    public void onClick(View v) {
        this.activity.menuPopup.dismiss();
    }
}
