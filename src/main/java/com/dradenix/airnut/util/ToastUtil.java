/*
 * Every overload ends in the four-argument form. That form drops the call when the context or the
 * text is null, and shows the toast through the application context. Resource ids are resolved
 * with the caller's context before that check.
 */
package com.dradenix.airnut.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short or long toasts of a text or a string resource.
 */
public class ToastUtil {

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId, boolean longDuration) {
		showToast(context, context.getString(resId), longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), text, duration).show();
	}
}
