/*
 * Handles the reset-password reply. Success shows the reset confirmation toast, a non-ok reply
 * shows its rc.p text, and a request error shows an exception toast. The loading dialog is closed
 * on every path.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class ResetPasswordCallback implements RequestCallback {

    private final RetrievePsdForPhoneActivity activity;

    ResetPasswordCallback(RetrievePsdForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object obj) {
        handleResetResponse((MojiBaseResp) obj);
    }

    public void handleResetResponse(MojiBaseResp resp) {
        if (resp.ok()) { // 重置密码成功
            activity.showToastRes(R.string.dialog_skin_reset_pass_content);
        } else {
            activity.showToast(resp.rc.p);
        }
        activity.dismissLoadingDialog();
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.dismissLoadingDialog();
        activity.showExceptionToast(e);
    }

}
