/*
 * Holds the application context and a debug flag. initContext must run before getContext, which
 * otherwise throws RuntimeException.
 */
package com.dradenix.mjweather.library;

import android.content.Context;

public class AppDelegate {
    private static Context appContext;
    private static boolean debugMode;


    public static Context getContext() {
        if (appContext == null) throw new RuntimeException("must call method initContext");
        return appContext;
    }

    /**
     * Calling this again overwrites both values.
     */
    public static void initContext(Context context, boolean isDebug) {
        AppDelegate.appContext = context;
        AppDelegate.debugMode = isDebug;
    }
}
