/*
 * Background job that writes a bitmap to a JPEG named after the current time in milliseconds. When
 * the path lies under the emulated storage folder, it swaps in an alias path that already exists.
 * It then records the file in the MediaStore with the given orientation and, if a callback was
 * given, passes it the final path.
 */
package com.dradenix.airnut.camera.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

final class SaveBitmapTask implements Runnable {
    final Context context;
    final Bitmap bitmap;
    final int orientation;
    final FileCallback callback;

    SaveBitmapTask(Context context, Bitmap bitmap, int orientation, FileCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.orientation = orientation;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentResolver resolver = context.getContentResolver();
        // The same timestamp string names both the file and its MediaStore title.
        String name = "" + System.currentTimeMillis();
        String path = CameraUtil.saveBitmapToFile(name, bitmap);
        // The size is read from the file just written, before any path swap; a missing file gives
        // 0.
        int fileSize = (int) new File(path).length();

        // Prefer an existing alias path for the emulated storage
        if (path.indexOf("/storage/emulated/0/") != -1) {
            // The sdcard0 alias is tried first, then emulated/legacy. If neither exists, the
            // original path is kept.
            String backuppath = path.replace("/storage/emulated/0/", "/storage/sdcard0/");
            File backupfile = new File(backuppath);

            if (!backupfile.exists()) {
                String legacypath = path.replace("/storage/emulated/0/", "/storage/emulated/legacy/");
                File backupfileLegacy = new File(legacypath);

                if (backupfileLegacy.exists()) {
                    path = legacypath;
                }
            } else {
                path = backuppath;
            }
        }

        CameraUtil.insertImageIntoMediaStore(context, resolver, name, path, fileSize, orientation);

        if (callback != null) {
            callback.onSaved(path);
        }
    }
}
