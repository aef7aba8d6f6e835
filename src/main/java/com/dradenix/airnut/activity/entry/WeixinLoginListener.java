package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.account.AbsOauthLogin;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * WeChat OAuth result. Success tracks the event and passes the user info to saveOauthAndLogin as
 * WEIXIN. Failure shows the message and dismisses the loading dialog, which success does not do
 * here.
 */
class WeixinLoginListener implements AbsOauthLogin.LoginListener {

    private final FasterEntryActivity activity;

    WeixinLoginListener(FasterEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSucceed(OauthUserInfo userInfo) {
        EventManager.getInstance().track(EVENT_TAG.ENTRY_LOGIN_WX);
        FasterEntryActivity.saveOauthAndLogin(activity, AccountManager.ACCOUNT_TYPE.WEIXIN, userInfo);
    }

    @Override
    public void onLoginFailed(String msg) {
        MojiLog.debug(FasterEntryActivity.TAG, " wxOauthLoginHttp onLoginFailed " + msg);
        activity.showToast(msg);
        activity.dismissLoadingDialog();
    }
}
