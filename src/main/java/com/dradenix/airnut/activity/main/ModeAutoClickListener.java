/*
 * Picks automatic mode from the mode dialog: only the auto button is marked selected, mode 0 is
 * passed to the fragment, then the dialog is cancelled.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.view.View;

import com.dradenix.airnut.R;

class ModeAutoClickListener implements View.OnClickListener {

    final MainAirInfoFragment fragment;
    final Dialog dialog;

    ModeAutoClickListener(MainAirInfoFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.findViewById(R.id.main_screen_mode_auto).setSelected(true);
        this.dialog.findViewById(R.id.main_screen_mode_manual).setSelected(false);
        this.dialog.findViewById(R.id.main_screen_mode_silent).setSelected(false);
        // 0 is the value sent for auto; the manual listener sends 5 and the silent one 4.
        this.fragment.setMode(0);
        this.dialog.cancel();
    }
}
