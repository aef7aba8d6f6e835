/*
 * Reacts to the reply to an email password recovery request. The loading dialog is closed on every
 * outcome; success shows a message dialog built around the entered address, and a refusal or
 * transport error shows a toast instead.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ResUtil;

class FindPwdByEmailCallback implements RequestCallback {

    final String email;
    final FindPwdByEmailActivity activity;

    FindPwdByEmailCallback(FindPwdByEmailActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onEmailResult((MojiBaseResp) result);
    }

    public void onEmailResult(MojiBaseResp resp) {
        activity.dismissLoadingDialog();

        if (resp.ok()) {
            // The entered address is placed between a prefix string resource and a suffix string
            // resource.
            String message = ResUtil.getString(R.string.find_pwd_dialog_prefix) + email + ResUtil.getString(R.string.find_pwd_dialog_suffix);
            activity.showMessageDialog(message);
        } else {
            activity.showToast(resp.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
        activity.dismissLoadingDialog();
    }

}
