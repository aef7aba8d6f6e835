/*
 * Copies the values collected by a push settings callback into the screen's toggles and time
 * labels; it is run on the UI thread.
 */
package com.dradenix.airnut.activity.owner;

class PushSettingUiUpdater implements Runnable {

    final PushSettingCallback callback;

    PushSettingUiUpdater(PushSettingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // With a positive city id, both day pushes are shown as off whatever the server or stored
        // values were; the flags on the callback are overwritten too.
        if (callback.activity.cityId > 0) {
            callback.todayPushEnabled = false;
            callback.nextPushEnabled = false;
        }
        // The master goes first: its listener switches the day toggles with it, and the loaded
        // values then stand.
        callback.activity.pushMasterToggle.setChecked(callback.msgPushEnabled);
        callback.activity.todayToggle.setChecked(callback.todayPushEnabled);
        callback.activity.tomorrowToggle.setChecked(callback.nextPushEnabled);
        callback.activity.todayTimeView.setText(callback.todayPushTime);
        callback.activity.tomorrowTimeView.setText(callback.nextPushTime);
        callback.activity.warningToggle.setChecked(callback.warnPushEnabled);
    }

}
