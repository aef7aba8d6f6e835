/*
 * Processes the user-info reply in the phone login flow: success stores mUserInfo in AccountKeeper
 * and asks the activity for home data, while failure closes the loading dialog and shows a toast.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class LoginUserInfoCallback implements RequestCallback {
    final LoginForPhoneActivity activity;

    LoginUserInfoCallback(LoginForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleUserInfo((MojiUserInfoResp) result);
    }

    public void handleUserInfo(MojiUserInfoResp userInfo) {
        if (userInfo.ok()) {
            AccountKeeper.getInstance().saveMojiUserInfo(
                    userInfo.mUserInfo);
            // The loading dialog is left open on this path, because requestHomeData is the next
            // step of the login.
            activity.requestHomeData();
        } else {
            activity.dismissLoadingDialog();
            activity.showToast(userInfo.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable t) {
        activity.dismissLoadingDialog();
        activity.showExceptionToast(t);
    }

}
