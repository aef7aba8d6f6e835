/*
 * Reads the external storage state and root path from Environment, and writes bitmaps there as
 * full-quality JPEG files. saveBitmap reports I/O failure as false rather than throwing.
 */
package com.dradenix.airnut.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The shared external storage: its state, its root path, and saving share pictures under it.
 */
public class SDCardUtil {

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Writes the bitmap as JPEG to path, making missing folders. A null or recycled bitmap writes
	 * nothing.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || bitmap.isRecycled() || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(file);
			// Quality 100 keeps the most detail, and any alpha channel is lost because JPEG has
			// none.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path; a failure on close is ignored, because the
			// result has already been decided.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
