/*
 * Saves the activity's current background bitmap into the device's camera folder on a worker
 * thread, named from the time it runs.
 */
package com.dradenix.airnut.personalshare;

import android.os.Environment;

import com.dradenix.airnut.util.image.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class PosterSaveTask implements Runnable {

    final PersonalShareMainActivity activity;

    PosterSaveTask(PersonalShareMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Date date = new Date();
        // The pattern yyyyMMddHHmmss gives a 14-digit local time after the IMG_ prefix.
        String imageName = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        String filePath = Environment
                .getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator
                + "Camera" + File.separator;
        File file = new File(filePath);
        // Falls back to a fixed relative folder string when DCIM/Camera does not exist.
        String result = file.exists() ? file.getAbsolutePath() : "/moji/camera/";
        BitmapUtil.saveBitmap(activity.getApplicationContext(),
                activity.backgroundBitmap, result, imageName);
    }
}
