/*
 * Confirms the push-time dialog. It reads the hour and minute wheels into a Calendar and writes
 * the HH:mm time to the today or the tomorrow label, as activity.isEditingToday chooses. It stores
 * the millis in the activity and through AccountKeeper, then cancels the dialog.
 */
package com.dradenix.airnut.activity.owner;

import android.app.AlertDialog;
import android.view.View;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.push.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 确认按钮点击回调
 */
class PushTimeConfirmListener implements View.OnClickListener {
    final PushSettingActivity activity;
    final WheelView minuteWheel;
    final WheelView hourWheel;
    final AlertDialog dialog;

    PushTimeConfirmListener(PushSettingActivity activity, WheelView minuteWheel, WheelView hourWheel, AlertDialog dialog) {
        this.activity = activity;
        this.minuteWheel = minuteWheel;
        this.hourWheel = hourWheel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        // The minute index steps by half hours, so index 0 gives :00 and index 1 gives :30;
        // seconds and milliseconds keep the current clock's values.
        calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem() * 30);
        String time;

        if (activity.isEditingToday) {
            calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
            time = sdf.format(calendar.getTime());
            activity.todayTimeView.setText(time);
            activity.todayTimeMillis = calendar.getTimeInMillis();
            AccountKeeper.setPushTodayTime(activity.todayTimeMillis);
        } else {
            // 小时从20点起算，超过24点由Calendar顺延到次日
            calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem() + 20);
            // For hour index 5 and minute index 1, hour 25 becomes 01:30 on the next day; the
            // label shows only 01:30, while the stored millis keep the date.
            time = sdf.format(calendar.getTime());
            activity.tomorrowTimeView.setText(time);
            activity.tomorrowTimeMillis = calendar.getTimeInMillis();
            AccountKeeper.setPushTomorrowTime(activity.tomorrowTimeMillis);

        }

        dialog.cancel();
    }
}
