/*
 * Stateless bitmap helpers, plus one shared field. After saveBitmap writes a JPEG, it stores a new
 * MediaScannerConnection in scannerConnection and connects it, with a MediaScanClient built from
 * the folder and file name. A second save before the first scan ends replaces the stored
 * connection. calculateFlowPicInSampleSize expects options whose outWidth and outHeight a
 * bounds-only decode has already filled in.
 */
package com.dradenix.airnut.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: sampling and scaling, drawable conversion, freeing cached images, and saving a
 * picture to the gallery.
 */
public class BitmapUtil {

    /**
     * The connection of the gallery scan started by saveBitmap; MediaScanClient closes and clears
     * it when the scan ends.
     */
    static MediaScannerConnection scannerConnection;

    public static boolean isRecycled(Bitmap bitmap) {
        // Null counts as recycled, so callers need only this one check.
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at least the requested
     * size. A size of 0 or less asks for no sampling on that side.
     */
    public static int calculateFlowPicInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // An image already within the request on both sides keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 4000x3000 image with a request of 1000x750 gives halves of 2000x1500. The
            // loop passes at 1 and at 2 and stops at 4, so the decode comes out at 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Frees the image loader's memory cache, after an OutOfMemoryError.
     */
    public static void clearCache() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        // System.gc() is only a request to the runtime after the cache has been dropped.
        System.gc();
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the source to about width by height without keeping its
        // aspect ratio; filtering is on for smoother results.
        matrix.postScale(width / (float) source.getWidth(), height / (float) source.getHeight());
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned as it is, with no drawing.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as colors, report -1; the floor of 1 stops
        // createBitmap from getting a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set before drawing so the drawable fills exactly the new bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as dir/name.jpg, making dir when missing, then asks the media scanner to
     * add it to the gallery. Returns false when nothing was written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        if (isRecycled(bitmap)) {
            return false;
        }
        // After this step dir always ends with a separator, and MediaScanClient receives it in
        // that form.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        String fileName = name + ".jpg";
        FileOutputStream out = null;
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            out = new FileOutputStream(new File(folder, fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write returns before the scanner is created, so only files that were
            // written get scanned.
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        // This runs after the finally has closed the stream, so the scanner is started on a
        // complete file.
        scannerConnection = new MediaScannerConnection(context, new MediaScanClient(dir, fileName));
        scannerConnection.connect();
        return true;
    }
}
