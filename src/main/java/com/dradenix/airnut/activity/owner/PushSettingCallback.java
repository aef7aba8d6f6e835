/*
 * Loads the user's push settings and prepares them for the settings screen. A good reply with a
 * today time takes switches and times from the server; one without falls back to values kept by
 * the account keeper. The collected values are then handed to a UI-thread runnable that sets the
 * controls. A failed or empty reply shows the error view. The fields hold the values between this
 * callback and that runnable.
 */
package com.dradenix.airnut.activity.owner;

import android.text.TextUtils;
import android.view.View;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.data.PushSetting;
import com.dradenix.airnut.net.kernel.RequestCallback;

import java.util.Calendar;

class PushSettingCallback implements RequestCallback {

    boolean warnPushEnabled;
    boolean todayPushEnabled;
    boolean nextPushEnabled;
    boolean msgPushEnabled;
    String todayPushTime;
    String nextPushTime;

    final PushSettingActivity activity;

    PushSettingCallback(PushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        onPushSettingLoaded((PushSetting) result);
    }

    public void onPushSettingLoaded(PushSetting result) {
        // The reply is stored even when it turns out to be null or failed.
        activity.pushSetting = result;
        if (result != null && result.ok() && result.pushInfo != null) {
            activity.retryRow.setVisibility(View.GONE);
            // The today time string decides the source of all values, not just the times.
            if (!TextUtils.isEmpty(result.pushInfo.todayPushTime)) {
                msgPushEnabled = result.pushInfo.msgPushSwitch == 1;
                todayPushEnabled = result.pushInfo.todayPushSwitch == 1;
                nextPushEnabled = result.pushInfo.nextPushSwitch == 1;
                warnPushEnabled = result.pushInfo.warnPushSwitch == 1;
                todayPushTime = result.pushInfo.todayPushTime;
                nextPushTime = result.pushInfo.nextPushTime;

                // Both times go on one calendar set to now, so only hour and minute change while
                // date and seconds stay; "08:30" gives hour 8, minute 30, today.
                try {
                    Calendar calendar = Calendar.getInstance();
                    String[] timeString = result.pushInfo.todayPushTime.split(":");
                    int hour = Integer.parseInt(timeString[0]);
                    int minute = Integer.parseInt(timeString[1]);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    activity.todayTimeMillis = calendar.getTimeInMillis();

                    timeString = result.pushInfo.nextPushTime.split(":");
                    hour = Integer.parseInt(timeString[0]);
                    minute = Integer.parseInt(timeString[1]);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    activity.tomorrowTimeMillis = calendar.getTimeInMillis();
                } catch (Exception exp) {
                    activity.todayTimeMillis = AccountKeeper.getPushTodayTime();
                    activity.tomorrowTimeMillis = AccountKeeper.getPushTomorrowTime();
                }
            } else {
                msgPushEnabled = AccountKeeper.isPushStatusEnabled();
                todayPushEnabled = AccountKeeper.isPushToday();
                nextPushEnabled = AccountKeeper.isPushTomorrow();
                warnPushEnabled = AccountKeeper.isPushAlert();
                activity.todayTimeMillis = AccountKeeper.getPushTodayTime();
                activity.tomorrowTimeMillis = AccountKeeper.getPushTomorrowTime();

                todayPushTime = activity.timeFormat.format(activity.todayTimeMillis);
                nextPushTime = activity.timeFormat.format(activity.tomorrowTimeMillis);
            }
            // update ui
            activity.runOnUiThread(new PushSettingUiUpdater(this));
        } else {
            activity.showErrorView();
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showErrorView();
    }

}
