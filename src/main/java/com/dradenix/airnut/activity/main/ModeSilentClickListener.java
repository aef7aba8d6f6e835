/*
 * Picks silent mode from the mode dialog: the click is logged, only the silent button is marked
 * selected, mode 4 is passed to the fragment, then the dialog is cancelled.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.dradenix.airnut.R;

class ModeSilentClickListener implements View.OnClickListener {

    final MainAirInfoFragment fragment;
    final Dialog dialog;

    ModeSilentClickListener(MainAirInfoFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Log.e("MainAirInfoFragment", "onClick: Slient");
        this.dialog.findViewById(R.id.main_screen_mode_auto).setSelected(false);
        this.dialog.findViewById(R.id.main_screen_mode_manual).setSelected(false);
        this.dialog.findViewById(R.id.main_screen_mode_silent).setSelected(true);
        // 4 is the value sent for silent; the auto listener sends 0 and the manual one 5.
        this.fragment.setMode(4);
        this.dialog.cancel();
    }
}
