/*
 * Handles the response that registers the user's code. A non-empty text starting with "0" is
 * stripped of its status prefix and saved, and only then is the AQI request started. Any other
 * reply, or a failed request, shows a connection-failure toast.
 */
package com.dradenix.airnut.activity.aqi;

import com.dradenix.airnut.R;
import android.text.TextUtils;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.kernel.RequestCallback;

class SaveUserGuidCallback implements RequestCallback {
    final AqiMainFragment fragment;

    SaveUserGuidCallback(AqiMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSucceed(Object object) {
        String result = (String) object;
        saveUserGuid(result);
    }

    @Override
    public void onRequestErr(Throwable e) {
        e.fillInStackTrace();
        fragment.showErrorWithToast(R.string.network_connection_fail);
    }

    public void saveUserGuid(String result) {
        if (TextUtils.isEmpty(result) || !result.startsWith("0")) {
            fragment.showErrorWithToast(R.string.network_connection_fail);
        } else {
            // For example, "0\nABC123\n" becomes "ABC123" after the first "0" plus newline is
            // removed and the rest trimmed. startAqiRequest runs after saveRegCode.
            AccountKeeper.saveRegCode(result.replaceFirst("0\\n", "").trim());
            fragment.startAqiRequest();
        }
    }
}
