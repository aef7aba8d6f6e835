/*
 * Static camera and image helpers: they check camera features, open a camera facing the preferred
 * way, choose preview and picture sizes, map the display rotation to a preview angle, and save
 * bitmaps. Saving goes through a single-thread executor that is built on first use. It runs a
 * SaveBitmapTask, which writes a JPEG into the DCIM folder under the SD card path and records it
 * in the MediaStore. The MediaStore step broadcasts new-picture intents, and the task then gives
 * the final path to the caller's FileCallback.
 */
package com.dradenix.airnut.camera.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;

import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class CameraUtil {
    private static final String tag = CameraUtil.class
            .getSimpleName();

    public static Bitmap lastBitmap = null;

    /**
     * Created by the first save call and then shared by all later saves.
     */
    private static ScheduledExecutorService executor;

    /**
     * Private, so the class is used only through its static members.
     */
    private CameraUtil() {
    }


    public static Boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA) ? Boolean.valueOf(true) : Boolean
                .valueOf(false);
    }

    /**
     * Walks the camera ids in order and opens the first match. It is synchronized, so two callers
     * cannot run the open loop at the same time. When preferBack is true, a front camera listed
     * before any back camera is still opened, because the front check runs for every id. When it
     * is false, only front cameras match. Returns null when no camera matches.
     */
    public static synchronized Camera openCamera(Boolean preferBack) {
        Camera cam = null;
        // A null preference is treated as preferring the back camera.
        if (preferBack == null) {
            preferBack = Boolean.valueOf(true);
        }
        try {
            int camCount = Camera.getNumberOfCameras();
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            for (int cn = 0; cn < camCount; cn++) {
                Camera.getCameraInfo(cn, camInfo);
                if (preferBack.booleanValue()
                        && camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cam = Camera.open(cn);
                    break;
                }
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cam = Camera.open(cn);
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception from counting, querying or opening is only logged, and the method then
            // returns null.
            Log.d("open camera", "not available");
        }
        return cam;
    }

    /**
     * Collects each supported preview size whose width-to-height ratio exactly equals that of some
     * supported picture size, with no duplicates, and sorts the result tallest first. Returns null
     * for a null camera, and an empty list when no ratios match.
     */
    public static List<Camera.Size> getMatchingPreviewSizes(Camera cam) {
        List<Camera.Size> previews = null;
        if (cam != null) {
            List<Camera.Size> pics = cam.getParameters().getSupportedPictureSizes();
            List<Camera.Size> prevs = cam.getParameters()
                    .getSupportedPreviewSizes();
            previews = new ArrayList<>();
            for (Camera.Size pic : pics) {
                double ar1 = (double) pic.width / (double) pic.height;
                for (Camera.Size prev : prevs) {
                    double ar2 = (double) prev.width / (double) prev.height;

                    // Ratios are compared with exact double equality. For example, 1280x720 and
                    // 1920x1080 match because both reduce to 16/9. The contains check relies on
                    // Camera.Size equality of width and height.
                    if (ar1 == ar2 && !previews.contains(prev)) {
                        previews.add(prev);
                    }
                }
            }
            Collections.sort(previews, new SizeHeightComparator());
        }
        return previews;
    }

    /**
     * The result is (90 - rotation) mod 360. For example, ROTATION_180 gives (90 - 180) mod 360 =
     * 270, and ROTATION_90 gives 0. An unrecognised rotation value leaves 0.
     */
    public static int getDisplayDegree(Activity activity) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 90;

                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:

                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
            default:
                break;
        }
        Log.e(tag, "degree\t" + degrees);
        return degrees;
    }

    /**
     * Case-insensitive prefix test, so "abc" matches the brand "ABCphone".
     */
    public static boolean isDeviceBrand(String brand) {
        return Build.BRAND.toLowerCase().startsWith(brand.toLowerCase());
    }

    public static Boolean hasAutoFocus(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_AUTOFOCUS) ? Boolean.valueOf(true)
                : Boolean.valueOf(false);
    }

    /**
     * Same background save with orientation 0.
     */
    public static void saveBitmapAsync(Bitmap bitmap, Context context, FileCallback callback) {
        saveBitmapWithOrientation(bitmap, context, 0, callback);
    }

    /**
     * The first call builds a single-thread executor that later calls reuse. The save and the
     * callback run on that worker thread, not the caller's.
     */
    public static void saveBitmapWithOrientation(Bitmap bitmap, Context context, int orientation, FileCallback callback) {
        // Locking on the class keeps two racing first calls from each building an executor.
        synchronized (CameraUtil.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
        }

        // Tasks run one at a time in submission order, so saves never overlap. The orientation
        // reaches only the MediaStore row; the bitmap pixels are not rotated.
        executor.execute(new SaveBitmapTask(context, bitmap, orientation, callback));
    }

    /**
     * Builds "<sd card path>/DCIM/<filename>.jpg" and creates the DCIM folder if it is missing. A
     * failed mkdirs is ignored here and surfaces only as the logged exception when the file is
     * opened.
     */
    private static String getSaveFilePath(String filename) {
        String path = SDCardUtil.getSdCardPath() + File.separator + Environment.DIRECTORY_DCIM;
        File dcimDir = new File(SDCardUtil.getSdCardPath() + File.separator + Environment.DIRECTORY_DCIM);

        if (!dcimDir.exists() || !dcimDir.isDirectory()) {
            dcimDir.mkdirs();
        }

        return path + File.separator + filename + ".jpg";
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. It returns the absolute path whether or not the
     * write succeeded, because errors are only logged.
     */
    public static String saveBitmapToFile(String filename, Bitmap bitmap) {
        File file = new File(getSaveFilePath(filename));
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            MojiLog.debug(tag, "" + e);
        } finally {
            // The stream is closed in finally so the file handle is released even when compress
            // throws.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    MojiLog.debug(tag, "" + e);
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Adds a MediaStore row for a JPEG that is already written, then announces it. Returns the new
     * row's Uri, or null when the insert fails. The context is used only for the broadcast.
     */
    public static Uri insertImageIntoMediaStore(Context context, ContentResolver cr, String name, String path, int fileSize,
                                                 int orientation) {
        Uri url = null;
        try {
            ContentValues map = new ContentValues(9);
            map.put(MediaStore.Images.ImageColumns.TITLE, name);
            map.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name + ".jpg");
            map.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            map.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            map.put(MediaStore.Images.ImageColumns.DATA, path);
            map.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            map.put(MediaStore.Images.ImageColumns.SIZE, fileSize);
            // Any Throwable here is swallowed. A failed broadcast therefore still returns the
            // inserted Uri, while a failed insert leaves url null.
            try {
                url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, map);
                broadcastNewPicture(context, url);
            } catch (Throwable th) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            MojiLog.debug(tag, "" + e);
        }
        return url;
    }

    /**
     * The first pass keeps sizes whose ratio is within 0.1 of width/height and picks the one with
     * the height closest to the target. Ties keep the earlier size, because the comparison is
     * strict. Example: for a 1280x720 target (1.78), 640x480 (1.33) is skipped, and 960x540 beats
     * 1920x1080 because it is off by 180 rather than 360. Returns null only for an empty list.
     */
    public static Camera.Size findBestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        double targetRatio = (double) width / height;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = height;


        for (Camera.Size size : sizes) {
            MojiLog.debug(tag, "candidate size = " + size.width + "x" + size.height);
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > 0.1) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                best = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // This fallback runs when no size is within the ratio tolerance, and it picks by height
        // alone.
        if (best == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    best = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return best;
    }

    /**
     * Sends two broadcasts with the same Uri: the framework's Camera.ACTION_NEW_PICTURE and a
     * literal action string, so receivers registered for either one get it.
     */
    private static void broadcastNewPicture(Context context, Uri uri) {
        context.sendBroadcast(new Intent(
                android.hardware.Camera.ACTION_NEW_PICTURE, uri));
        context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
    }

    /**
     * Bounds x to [min, max]; for example, clamp(120, 0, 100) gives 100. If min > max, values
     * below min give min and all others give max.
     */
    public static int clamp(int x, int min, int max) {
        if (x < min) {
            return min;
        }
        if (x > max) {
            return max;
        }
        return x;
    }

}
