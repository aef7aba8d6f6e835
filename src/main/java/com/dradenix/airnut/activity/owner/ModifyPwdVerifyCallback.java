/*
 * Checks the old password before the new one is submitted. A successful check goes straight on to
 * updatePassword with both passwords; any other outcome shows a toast and closes the loading
 * dialog.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class ModifyPwdVerifyCallback implements RequestCallback {

    final ModifyPwdActivity activity;

    ModifyPwdVerifyCallback(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onPasswordVerified((MojiLoginResp) result);
    }

    public void onPasswordVerified(MojiLoginResp resp) {
        if (resp.ok()) {
            // The loading dialog is left open on this path.
            activity.updatePassword(activity.newPassword, activity.oldPassword);
        } else {
            // The server's wrong-password message is replaced by a toast naming the old password.
            if (resp.rc.p.equals("密码错误！")) {
                activity.showToast("原密码错误");
            } else {
                activity.showToast(resp.rc.p);
            }
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
        activity.dismissLoadingDialog();
    }

}
