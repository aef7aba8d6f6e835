/*
 * Last login step. An ok user info reply is stored in AccountKeeper, and then the activity's login
 * success handler runs. Non-ok replies and request errors do nothing, so no success follows.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class UserInfoCallback implements RequestCallback {

    private final FasterEntryActivity activity;

    UserInfoCallback(FasterEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object obj) {
        handleUserInfoResponse((MojiUserInfoResp) obj);
    }

    public void handleUserInfoResponse(MojiUserInfoResp userInfoResp) {
        if (userInfoResp.ok()) {
            AccountKeeper.getInstance().saveMojiUserInfo(userInfoResp.mUserInfo);
            activity.onLoginSuccess();
        }
    }

    @Override
    public void onRequestErr(Throwable e) { }
}
