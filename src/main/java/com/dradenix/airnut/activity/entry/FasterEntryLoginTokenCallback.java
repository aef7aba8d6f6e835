/*
 * Callback for the login token request. A reply starting with "0" is stripped of its first "0"
 * plus newline, trimmed and saved as the registration code, and then Weixin login starts. An empty
 * reply, or any other reply, shows a network failure toast.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import android.text.TextUtils;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.kernel.RequestCallback;

class FasterEntryLoginTokenCallback implements RequestCallback {

    private final FasterEntryActivity activity;

    FasterEntryLoginTokenCallback(FasterEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object obj) {
        handleLoginTokenResponse((String) obj);
    }

    public void handleLoginTokenResponse(String str) {
        if (!TextUtils.isEmpty(str) && str.startsWith("0")) {
            // Example: "0\nabc " saves "abc"; "0abc" has no newline to match and is saved as
            // "0abc".
            AccountKeeper.saveRegCode(str.replaceFirst("0\\n", "").trim());
            activity.doWeixinLogin();
        } else {
            activity.showToastRes(R.string.network_connection_fail);
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        // Errors only refresh the stack trace: no toast appears and no login starts.
        e.fillInStackTrace();
    }
}
