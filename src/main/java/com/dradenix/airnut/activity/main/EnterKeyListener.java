/*
 * Editor-action listener for the share edit screen that reports Enter key events as handled, so
 * the editor does no default action for them.
 */
package com.dradenix.airnut.activity.main;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
    final ShareEditActivity activity;

    EnterKeyListener(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for IME actions that arrive without a key event, such as a Done
        // button, so those fall through to false.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            return true;
        return false;
    }
}
