/*
 * Turns an image Uri into a file path, gives a folder on external storage for temporary files, and
 * deletes files by path. The methods share no state and report failure as null or false instead of
 * throwing.
 */
package com.dradenix.airnut.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * File paths: the local path behind a picked image's Uri, the app's temporary folder, deletion.
 */
public class FileUtil {

	/**
	 * A file: Uri gives its path; a content: Uri gives the media DATA column, or null when the
	 * provider has none.
	 */
	public static String getRealPathFromUri(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Asks the provider for the DATA column only; any failure while querying is printed
			// and ends in the null return below.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally runs on every path, including the early return of the found path, so the
			// cursor is always closed.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The temporary folder on external storage, created when missing; ends with a slash.
	 */
	public static String getTempPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "moji/temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + File.separator;
	}

	public static boolean delFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// A missing file gives false without a delete being tried.
		return file.exists() && file.delete();
	}
}
