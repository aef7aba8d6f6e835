/*
 * On a background thread, finds the newest JPEG or PNG in the external image store, decodes it
 * into the capture activity's capturedBitmap field, and posts SetLatestImageRunnable to show it.
 * If the query gives no cursor or no row, the path is empty, or decoding yields no usable bitmap,
 * nothing is shown. The task returns null and takes no parameters.
 */
package com.dradenix.airnut.camera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.log.MojiLog;

class LoadLastImageTask extends AsyncTask {

    LoadLastImageTask(CaptureImageActivity captureImageActivity) {
        super();
        this.activity = captureImageActivity;
    }

    // 读取相册中最新的一张图片
    @Override
    protected Object doInBackground(Object params[]) {

        ContentResolver contentResolver=Gl.getAppContext().getContentResolver();
        // Asks MediaStore for the id and file path of JPEG or PNG images, sorted by datetaken
        // descending, so the first row is the newest picture.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                "_id", "_data"
        }, "mime_type=? OR mime_type=?", new String[]{
                "image/jpeg", "image/png"
        }, "datetaken DESC");

        String path=null;
        if (cursor != null) {


            // Only the first row is read, and the cursor is closed right after, before the slower
            // decode.
            if (cursor.moveToNext()) {
                cursor.getLong(cursor.getColumnIndex("_id"));
                 path = cursor.getString(cursor.getColumnIndex("_data"));
                MojiLog.debug(CaptureImageActivity.logTag, " path = " + (new StringBuilder()).append(path).toString());
            }
            cursor.close();
            if (!TextUtils.isEmpty(path)) {
                // The full file is decoded off the UI thread and stored on the activity, where
                // SetLatestImageRunnable reads it; views may only be changed on the UI thread,
                // hence runOnUiThread.
                this.activity.capturedBitmap = BitmapFactory.decodeFile(path);

                try {
                    if (activity.capturedBitmap != null && !activity.capturedBitmap.isRecycled()) {
                        this.activity.runOnUiThread(new SetLatestImageRunnable(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    final CaptureImageActivity activity;
}
