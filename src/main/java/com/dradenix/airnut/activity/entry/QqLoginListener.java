package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.account.AbsOauthLogin;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * QQ OAuth result. Success tracks the event and passes the user info to saveOauthAndLogin as
 * TENCENT. Failure logs, shows the message and dismisses the loading dialog.
 */
class QqLoginListener implements AbsOauthLogin.LoginListener {

    private final FasterEntryActivity activity;

    QqLoginListener(FasterEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSucceed(OauthUserInfo userInfo) {
        EventManager.getInstance().track(EVENT_TAG.ENTRY_LOGIN_QQ);
        FasterEntryActivity.saveOauthAndLogin(activity, AccountManager.ACCOUNT_TYPE.TENCENT, userInfo);
    }

    @Override
    public void onLoginFailed(String msg) {
        MojiLog.debug(FasterEntryActivity.TAG, " qqOauthLoginHttp onLoginFailed " + msg);
        activity.showToast(msg);
        activity.dismissLoadingDialog();
    }
}
