/*
 * Handles the reply to the password update request. On a reply, the keyboard is hidden and the
 * loading dialog closed; on a transport error, only the dialog closes. Success shows a dialog from
 * a string resource, and a refusal logs and toasts the server message.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

class ModifyPwdSubmitCallback implements RequestCallback {

    final ModifyPwdActivity activity;

    ModifyPwdSubmitCallback(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onPasswordChanged((MojiBaseResp) result);
    }

    public void onPasswordChanged(MojiBaseResp resp) {
        activity.hideKeyboard();
        activity.dismissLoadingDialog();
        if (resp.ok()) {
            activity.showErrorDialog(R.string.dialog_skin_reset_pass_content);
        } else {
            MojiLog.debug("ModifyPwd", " == " + resp.rc.p);
            activity.showToast(resp.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
        activity.dismissLoadingDialog();
    }

}
