/*
 * Runs when the dialog button is pressed: stores the MD5 hash of the new password for the current
 * account name, then finishes the activity.
 */
package com.dradenix.airnut.activity.owner;

import android.content.DialogInterface;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.util.MD5Util;

class ModifyPwdConfirmListener implements DialogInterface.OnClickListener {

    final ModifyPwdActivity activity;

    ModifyPwdConfirmListener(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String userName = AccountKeeper.getInstance().getAccount();
        // The saved account type mirrors the current one for WEIBO and TENCENT; any other type,
        // MOJI included, is saved as MOJI, so the stored name and type stay paired with the new
        // hash.
        if (AccountKeeper.getInstance().getAccountType() == AccountManager.ACCOUNT_TYPE.WEIBO) {
            AccountKeeper.getInstance().saveAccount(userName, MD5Util.getMD5(activity.newPassword), AccountManager.ACCOUNT_TYPE.WEIBO);
        } else if (AccountKeeper.getInstance().getAccountType() == AccountManager.ACCOUNT_TYPE.TENCENT) {
            AccountKeeper.getInstance().saveAccount(userName, MD5Util.getMD5(activity.newPassword), AccountManager.ACCOUNT_TYPE.TENCENT);
        } else {
            AccountKeeper.getInstance().saveAccount(userName, MD5Util.getMD5(activity.newPassword), AccountManager.ACCOUNT_TYPE.MOJI);
        }
        activity.finish();
    }

}
