/*
 * Helpers that read installed-package metadata through PackageManager. An unknown package yields
 * null or false instead of an exception.
 */
package com.dradenix.airnut.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradenix.airnut.Gl;

public class AppUtil {

    public static PackageInfo getPackageInfo(Context c, String packageName) {
        PackageManager packageManager = c.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException is swallowed, leaving null for callers to test.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageInfo;
    }

    /**
     * 版本名
     */
    public static String getVersionName(Context mContext, String packageName) {
        PackageInfo pinfo = getPackageInfo(mContext, packageName);
        // Example: versionName 5.2.1 gives "V5.2.1"; a missing package gives the fixed "V3.0.0".
        return pinfo != null ? "V" + pinfo.versionName : "V3.0.0";
    }

    public static String getVersionAndChannel(Context content, String packageName) {
        // Joins the version name and Gl.getChannel() with an underscore.
        return getVersionName(content, packageName) + "_" + Gl.getChannel();
    }

    /**
     * Same lookup as getPackageInfo, but prints the stack trace when the package is absent before
     * returning false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
