package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.net.entity.MojiLoginResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

/**
 * Only an ok reply reports login success for the given account type and goes on to fetch the
 * user info with the returned sns_id. Non-ok replies and request errors change nothing.
 */
class ThirdPartyLoginCallback implements RequestCallback {

    private final FasterEntryActivity activity;
    private final AccountManager.ACCOUNT_TYPE accountType;

    ThirdPartyLoginCallback(FasterEntryActivity activity, AccountManager.ACCOUNT_TYPE accountType) {
        this.activity = activity;
        this.accountType = accountType;
    }

    @Override
    public void onRequestSucceed(Object obj) {
        handleLoginResponse((MojiLoginResp) obj);
    }

    public void handleLoginResponse(MojiLoginResp resp) {
        if (resp.ok()) {
            activity.reportLoginSuccess(accountType);
            activity.loginWithToken(resp.sns_id);
        }
    }

    @Override
    public void onRequestErr(Throwable e) { }
}
