/*
 * Reads strings, colors, dimensions, drawables, density and identifiers, always through the
 * context that Gl.getAppContext() returns. Callers need no Context of their own, but each call
 * depends on that context being available when it runs.
 */
package com.dradenix.airnut.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dradenix.airnut.Gl;

/**
 * Reads the app's resources through the application context.
 */
public class ResUtil {

	public static String getString(int resId) {
		return Gl.getAppContext().getString(resId);
	}

	public static int getColor(int resId) {
		return Gl.getAppContext().getResources().getColor(resId);
	}

	public static float getDimension(int resId) {
		// Returns pixels for the current display metrics, as a float with no rounding.
		return Gl.getAppContext().getResources().getDimension(resId);
	}

	public static Drawable getDrawable(int resId) {
		return Gl.getAppContext().getResources().getDrawable(resId);
	}

	public static float getDensity() {
		return Gl.getAppContext().getResources().getDisplayMetrics().density;
	}

	public static void setText(int resId, TextView view) {
		view.setText(resId);
	}

	/** Bytes a bitmap holds; 0 for none. */
	public static long getBitmapSize(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getByteCount();
	}

	/** The id of a resource named at run time, 0 when there is none. */
	public static int getResIdentifier(String name, String type) {
		// Looks up the name only in the app's own package, and type is a resource type name such
		// as "drawable".
		return Gl.getAppContext().getResources().getIdentifier(name, type, Gl.getAppContext().getPackageName());
	}
}
