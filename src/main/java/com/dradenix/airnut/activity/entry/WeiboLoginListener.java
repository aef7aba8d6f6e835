package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.account.AbsOauthLogin;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

/**
 * Weibo OAuth result. Success tracks the event and continues through saveOauthAndLogin as WEIBO.
 * Failure shows the message and dismisses the loading dialog, without logging.
 */
class WeiboLoginListener implements AbsOauthLogin.LoginListener {
    private final FasterEntryActivity activity;

    WeiboLoginListener(FasterEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSucceed(OauthUserInfo userInfo) {
        EventManager.getInstance().track(EVENT_TAG.ENTRY_LOGIN_SINA);
        FasterEntryActivity.saveOauthAndLogin(activity, AccountManager.ACCOUNT_TYPE.WEIBO, userInfo);
    }

    @Override
    public void onLoginFailed(String msg) {
        activity.showToast(msg);
        activity.dismissLoadingDialog();
    }
}
