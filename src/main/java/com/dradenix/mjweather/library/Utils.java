/*
 * Static helpers: loading drawables through a context captured once at class initialization, and a
 * throttle that reports whether more than 500 ms have passed since the last accepted call.
 */
package com.dradenix.mjweather.library;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

public class Utils {

    private static long lastCallTime;

    private static Context appContext = AppDelegate.getContext();

    public static
    final Drawable getDrawable(@DrawableRes int drawableId) {
        return ContextCompat.getDrawable(appContext, drawableId);
    }

    public static boolean isIntervalElapsed() {
        // lastCallTime starts at 0, so the first call returns true.
        if (System.currentTimeMillis() - lastCallTime > 500) {
            lastCallTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

}
