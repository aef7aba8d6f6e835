/*
 * Handles the reply to the activation-code request for ConfigNutWifiPwdActivity. A usable code
 * becomes the activity's qcd, which is sent to the server through an activation call and also
 * passed to startEasyLinkFtc when Wi-Fi is ready. A null or failed reply, an empty code or a
 * transport error each cancel the countdown and reset the connect button so the user can try
 * again.
 */
package com.dradenix.airnut.activity.plus;

import android.os.Message;
import android.text.TextUtils;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.entity.ApplyActivationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.belderix.wifiman.EasyLinkWifiManager;

class ApplyActivationCallback implements RequestCallback {
    final ConfigNutWifiPwdActivity activity;

    ApplyActivationCallback(ConfigNutWifiPwdActivity nutWifiPwdActivity) {
        activity = nutWifiPwdActivity;
    }

    @Override
    public void onRequestSucceed(Object object) {
        ApplyActivationResp res = (ApplyActivationResp) object;
        handleApplyResponse(res);
    }

    public void handleApplyResponse(ApplyActivationResp response) {
        if (response != null && response.ok()) {
            if (TextUtils.isEmpty(response.ac)) {
                if (activity.countDownTime != null) {
                    activity.countDownTime.cancel();
                }
                activity.resetConnectButton();
                activity.showToastRes(R.string.activation_code_wrong);
            } else {
                // qcd is "AR" plus the last four characters of the digest of code:snsId, so a
                // digest ending in "9f3c" gives "AR9f3c". The digest must be at least four
                // characters long or substring throws.
                String token = response.ac + ":" + AccountKeeper.getSnsId();
                String md5 = MD5Util.getMD5(token);
                activity.qcd = "AR" + md5.substring(md5.length() - 4, md5.length());
                // When this extra marks the replace-Wi-Fi flow, the existing station is activated
                // again instead of activating a new one.
                String config_from = activity.getIntent().getStringExtra("config_from");
                if ("config_replace_nut_wifi".equals(config_from)) {
                    activity.activateStationAgain(activity.qcd);
                } else {
                    activity.activateStation(activity.qcd);
                }
                // Without Wi-Fi only the server call above is made. An exception while reading the
                // SSID or starting EasyLink is logged and swallowed, and the countdown keeps
                // running.
                if (activity.isWifiReady()) {
                    try {
                        String ssid = EasyLinkWifiManager.removeQuotes(activity.mWifiInfo.getSSID());
                        String pwd = activity.inputPwdET.getText().toString().trim();
                        activity.startEasyLinkFtc(ssid, pwd, activity.qcd);
                        Message message = activity.handler.obtainMessage();
                        message.what = 1;
                        activity.handler.sendMessageDelayed(message, 15000);
                    } catch (Exception e) {
                        MojiLog.warn(ConfigNutWifiPwdActivity.logTag, e);
                    }
                }
            }
        } else {
            if (activity.countDownTime != null) {
                activity.countDownTime.cancel();
            }
            activity.resetConnectButton();
        }
    }

    @Override
    public void onRequestErr(Throwable throwable) {
        if (activity.countDownTime != null) {
            activity.countDownTime.cancel();
        }
        activity.resetConnectButton();
        activity.showExceptionToast(throwable);
    }
}
