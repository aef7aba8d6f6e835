/*
 * Handles the upgrade request result and decides whether to prompt. A version code above 32000 is
 * compared with the last saved upgrade JSON under "moji_update_data". A lower code is logged and
 * ignored, an equal code keeps the show counter, and a higher code resets the counter to 0; in the
 * cases that are not ignored, the new result is saved and the manager is asked to show the popup.
 * A code of exactly 32000 clears the saved data and the counter.
 */
package com.dradenix.airnut.update;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.account.MojiSharedPref;
import com.dradenix.airnut.net.data.UpgradeResult;
import com.dradenix.airnut.net.entity.UpgradeResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.log.MojiLog;

class UpgradeCallback implements RequestCallback {
    final MJUpdateManager manager;
    final Activity activity;

    UpgradeCallback(MJUpdateManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleResponse((UpgradeResp) result);
    }

    public void handleResponse(UpgradeResp value) {
        // A missing layer or a response that is not ok ends handling silently, so nothing is saved
        // or shown.
        if (value == null || !value.ok() || value.upgrade_result == null || value.upgrade_result.upgrade == null) {
            return;
        }

        // Codes below 32000 match neither branch and change nothing.
        if (value.upgrade_result.upgrade.code > 32000) {
            String saveValue = MojiSharedPref.getInstance().getString("moji_update_data", "");
            if (!TextUtils.isEmpty(saveValue)) {
                MojiLog.error(MJUpdateManager.logTag, "apk update data is " + saveValue);
                UpgradeResult result = new Gson().fromJson(saveValue, UpgradeResult.class);
                // Example: with 32005 saved, a server code of 32003 shows nothing. A code of 32007
                // is saved and resets the counter, allowing four fresh showings.
                if (value.upgrade_result.upgrade.code < result.upgrade.code) {
                    MojiLog.info(MJUpdateManager.logTag, "server is error, server version " + value.upgrade_result.upgrade.code + " save version " + result.upgrade.code);
                } else if (value.upgrade_result.upgrade.code == result.upgrade.code) {
                    MojiSharedPref.getInstance().putString("moji_update_data", new Gson().toJson(value.upgrade_result));
                    manager.showUpdateWindow(activity, value.upgrade_result);
                } else {
                    MojiSharedPref.getInstance().putString("moji_update_data", new Gson().toJson(value.upgrade_result));
                    MojiSharedPref.getInstance().putInt("moji_update_window_show_time", 0);
                    manager.showUpdateWindow(activity, value.upgrade_result);
                }
            } else {
                // First upgrade seen: it is saved and shown, and the counter stays as stored.
                MojiSharedPref.getInstance().putString("moji_update_data", new Gson().toJson(value.upgrade_result));
                manager.showUpdateWindow(activity, value.upgrade_result);
            }
        } else if (value.upgrade_result.upgrade.code == 32000) {
            MojiSharedPref.getInstance().putString("moji_update_data", "");
            MojiSharedPref.getInstance().putInt("moji_update_window_show_time", 0);
        }
    }

    @Override
    public void onRequestErr(Throwable throwable) {
        MojiLog.debug(MJUpdateManager.logTag, "checkUpgrade onRequestErr = " + throwable.getMessage());
    }
}
