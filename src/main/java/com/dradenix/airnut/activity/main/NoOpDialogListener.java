/*
 * Dialog button handler for the detail fragment whose onClick does nothing, so pressing the button
 * has only the dialog's default effect.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MapViewAirNutDetailFragment fragment;

    NoOpDialogListener(MapViewAirNutDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
