/*
 * Saves the activity's screenshot to a fixed home share image file off the UI thread, then
 * recycles that bitmap and clears the field.
 */
package com.dradenix.airnut.activity.main;

import android.os.AsyncTask;

import com.dradenix.airnut.util.SDCardUtil;

class SaveHomeShareImageTask extends AsyncTask {
    final MainAirInfoActivity activity;

    SaveHomeShareImageTask(MainAirInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String imagePath = SDCardUtil.getSdCardPath() + "/moji/picture_to_share_home.jpg";
        SDCardUtil.saveBitmap(activity.screenshot, imagePath);
        // The null and isRecycled checks stop a missing or already freed screenshot from being
        // recycled again.
        if (activity.screenshot != null && !activity.screenshot.isRecycled()) {
            activity.screenshot.recycle();
            activity.screenshot = null;
        }
        return null;
    }
}
