/*
 * Processes the login that follows an email registration: success passes the returned sns_id to
 * the activity's checkAccount, and a refusal shows rc.p as a toast.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class EmailRegistLoginCallback implements RequestCallback {
    final RegistForEmailActivity activity;

    EmailRegistLoginCallback(RegistForEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleLoginAfterRegister((MojiLoginResp) result);
    }

    public void handleLoginAfterRegister(MojiLoginResp result) {
        if (result.ok()) {
            activity.checkAccount(result.sns_id);
        } else {
            activity.showToast(result.rc.p);
        }
        // This sits after both branches, so the loading dialog closes once checkAccount has been
        // called or the refusal toast shown, and onRequestErr closes it too.
        activity.dismissLoadingDialog();
    }

    @Override
    public void onRequestErr(Throwable t) {
        activity.showExceptionToast(t);
        activity.dismissLoadingDialog();
    }
}
