package com.dradenix.airnut.activity.entry;

import android.content.DialogInterface;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.eventbus.FinishOwnerHomeActivityEvent;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import org.greenrobot.eventbus.EventBus;

/**
 * Login choice in the splash dialog. It needs user info, an account and a session id; otherwise,
 * or on any exception, it falls back to getMissingPermissions.
 */
class AirnutSplashLoginListener implements DialogInterface.OnClickListener {
    private final AirnutSplashActivity activity;

    AirnutSplashLoginListener(AirnutSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null == activity.userInfo
                || !Util.isNotEmpty(activity.account)) {
            activity.getMissingPermissions();
        } else {
            try {
                if (Util.isNotEmpty(activity.sessionId)) {
                    // The old login state is cleared and the owner home screen told to finish
                    // before the new account is saved.
                    AccountKeeper.getInstance().clearAll();
                    EventBus.getDefault().post(new FinishOwnerHomeActivityEvent());
                    AirnutSplashActivity.saveAccount(activity,
                            activity.sessionId, activity.account, activity.userInfo);
                    MojiLog.debug("showNoticeDialog login", activity.sessionId);
                    activity.jumpToMainActivity();
                    // The success path returns here, so the dialog dismiss below runs only on
                    // fallback paths.
                    return;
                } else {
                    activity.getMissingPermissions();
                }
            } catch (Exception e) {
                MojiLog.error("AirnutSplashActivity", e);
                activity.getMissingPermissions();
            }
        }
        if (null != activity.loginDialog && activity.loginDialog.isShowing()) {
            activity.loginDialog.dismiss();
        }
    }
}
