/*
 * Confirm button of the text input dialog on the detail fragment. It sends the typed text through
 * applyVisitHouse when a network is available, and otherwise shows the no-network string as a
 * toast.
 */
package com.dradenix.airnut.activity.main;


import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.ToastUtil;
import android.content.DialogInterface;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

class InputConfirmListener implements DialogInterface.OnClickListener {
    final MapViewAirNutDetailFragment fragment;
    final FilterEmojiEditText editText;

    InputConfirmListener(MapViewAirNutDetailFragment fragment, FilterEmojiEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at click time, so whatever the field holds when confirm is pressed is
        // sent, including an empty string.
        if (Util.isNetworkAvailable())
            fragment.applyVisitHouse(editText.getText().toString());
        else
            ToastUtil.showToast(Gl.getAppContext(), R.string.str_no_net_word);
    }
}
