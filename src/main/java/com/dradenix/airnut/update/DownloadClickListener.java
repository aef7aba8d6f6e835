/*
 * Handles a tap on the update popup's confirm button. It records the same time stamp and show
 * count as the close button, then tries to open an app market page, dismisses the popup and tracks
 * a download event.
 */
package com.dradenix.airnut.update;

import android.view.View;

import com.dradenix.airnut.account.MojiSharedPref;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.data.UpgradeResult;
import com.dradenix.airnut.util.DownloadUtil;

class DownloadClickListener implements View.OnClickListener {
    final MJUpdateManager manager;
    final UpgradeResult result;

    DownloadClickListener(MJUpdateManager manager, UpgradeResult result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        MojiSharedPref preferences = MojiSharedPref.getInstance();
        preferences.putLong("moji_update_last_time", System.currentTimeMillis());

        int showTimes = preferences.getInt("moji_update_window_show_time", 0);
        preferences.putInt("moji_update_window_show_time", showTimes + 1);

        // Falls back to downloading the upgrade URL directly only when no installed activity can
        // handle the market intent.
        if (!manager.open_market()) {
            DownloadUtil.downloadUpdate(result.upgrade.url);

        }
        manager.popupWindow.dismiss();
        EventManager.getInstance().track(EVENT_TAG.UPDATE_DOWNLOAD_CLICK);
    }
}
