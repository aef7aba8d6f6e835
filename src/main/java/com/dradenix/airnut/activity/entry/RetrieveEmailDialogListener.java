/*
 * Positive-button handler for the email-sent dialog. It finishes the retrieval activity held by
 * the callback that created it.
 */
package com.dradenix.airnut.activity.entry;

import android.content.DialogInterface;

class RetrieveEmailDialogListener implements DialogInterface.OnClickListener {
    private final RetrieveEmailCallback callback;

    RetrieveEmailDialogListener(RetrieveEmailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        callback.activity.finish();
    }
}
