/*
 * Reacts to the reply to a phone password recovery request. The loading dialog is closed on every
 * outcome; success shows a message dialog built around the entered number, and a refusal or
 * transport error shows a toast instead.
 */
package com.dradenix.airnut.activity.owner;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ResUtil;

class FindPwdByPhoneCallback implements RequestCallback {

    final String phone;
    final FindPwdByPhoneActivity activity;

    FindPwdByPhoneCallback(FindPwdByPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onPhoneResult((MojiBaseResp) result);
    }

    public void onPhoneResult(MojiBaseResp resp) {
        activity.dismissLoadingDialog();

        if (resp.ok()) {
            // The entered number is placed between a prefix string resource and a suffix string
            // resource.
            String message = ResUtil.getString(R.string.find_pwd_dialog_prefix) + phone + ResUtil.getString(R.string.find_pwd_dialog_suffix);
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
