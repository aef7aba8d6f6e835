/*
 * Handles the email password-retrieval reply. On success it records an event and shows a dialog
 * whose OK button finishes the activity. On failure it passes the reply's rc.c to the activity's
 * error display. Every path, request errors included, closes the loading dialog.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import android.app.Dialog;

import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomDialog;

class RetrieveEmailCallback implements RequestCallback {

    /**
     * Package-visible so RetrieveEmailDialogListener can reach the activity through this callback.
     */
    final RetrievePsdForEmailActivity activity;

    RetrieveEmailCallback(RetrievePsdForEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object obj) {
        handleRetrieveResponse((MojiBaseResp) obj);
    }

    public void handleRetrieveResponse(MojiBaseResp resp) {
        MojiLog.debug("REeee", resp.ok() + "a ");
        if (resp.ok()) {
            EventManager.getInstance().track(EVENT_TAG.ENTRY_REGIST_EMAIL);
            Dialog dialog = new CustomDialog.Builder(activity).setMessage(R.string.email_retrieve_sent)
                    .setPositiveButton(R.string.ok, new RetrieveEmailDialogListener(this))
                    .create();
            dialog.show();
        } else {
            activity.showErrorMessage(resp.rc.c);
        }
        // This runs after dialog.show(), so the loading dialog closes while the sent notice stays
        // on screen.
        activity.dismissLoadingDialog();
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
        activity.dismissLoadingDialog();
    }
}
