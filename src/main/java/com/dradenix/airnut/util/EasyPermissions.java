/*
 * Works out which runtime permissions the app lacks and sends permission requests to an Activity
 * or support Fragment. getDeniedPermissions applies the standard self-permission check first, then
 * isAppOpAllowed to the permissions that pass it. isAppOpAllowed consults AppOpsManager only on
 * API 23+ devices where getMiuiVersion reports a positive MIUI version. That version comes from
 * the ro.miui.ui.version.name system property, read by reflection on Build and cached in
 * miuiVersion. toAppOpName maps a permission to its AppOps op string, and checkAppOp gets that
 * op's mode for the app's own uid and package.
 */
package com.dradenix.airnut.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dradenix.airnut.util.log.MojiLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @包名 com.dradenix.airnut.util
 * @描述 permissions expend; 兼容 MIUI 的 AppOps 权限检查
 */
public class EasyPermissions {
    private static final String TAG = "EasyPermissions";
    private static boolean sInitialized = false;

    /**
     * 描述 need to check permissions
     */
    public static final String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Cached MIUI version, -1 until known. Only a positive value stops getMiuiVersion from reading
     * the property again, so on devices without MIUI the property is read on every call.
     */
    private static int miuiVersion = -1;

    /**
     * 描述 返回denied permission
     */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        // The result keeps the argument order, repeats a permission passed twice, and is empty for
        // an empty argument list.
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            // Starts as false so that an exception from either check reports the permission as
            // denied.
            boolean granted = false;
            try {
                granted = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
                // The AppOps check can only turn a grant into a denial; a permission the platform
                // already denies is never re-examined.
                if(granted){
                    granted = isAppOpAllowed(context, permission);
                }
            }catch (Exception e){
                MojiLog.error(TAG, e);
            }
            if (!granted) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    private static boolean isAppOpAllowed(Context context, String permission) {
        // Defaults to allowed, so a null context, a device that is not MIUI on API 23+, or a
        // permission with no AppOps mapping all count as allowed.
        boolean allow = true;
        if (context != null && EasyPermissions.isMiuiRuntimePermissionSupported()) {
            String appOpName = EasyPermissions.toAppOpName(permission);
            if (!TextUtils.isEmpty(appOpName)) {
                // checkAppOp returns 0 when its lookup fails, and 0 is the value of MODE_ALLOWED,
                // so a failed lookup lets the permission through in both branches below.
                int checkCode = EasyPermissions.checkAppOp(context, appOpName);
                //do feature for miui
                if (appOpName.equalsIgnoreCase(AppOpsManager.OPSTR_FINE_LOCATION)
                        || appOpName.equalsIgnoreCase(AppOpsManager.OPSTR_COARSE_LOCATION)) {//location, must be explicitly allowed
                    if (checkCode != AppOpsManager.MODE_ALLOWED) {
                        allow = false;
                    }
                } else {
                    // Non-location ops fail only on MODE_IGNORED, so MODE_DEFAULT or MODE_ERRORED
                    // still count as allowed.
                    if (checkCode == AppOpsManager.MODE_IGNORED) {// denied
                        allow = false;
                    }
                }
            }
        }
        return allow;
    }

    /**
     * 描述 是否为 Android 6.0 及以上的 miui
     */
    public static boolean isMiuiRuntimePermissionSupported() {

        // Both conditions are required: MIUI below API 23 and a non-MIUI device on 23+ both give
        // false.
        if (Build.VERSION.SDK_INT >= 23 && getMiuiVersion() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 描述 获取miui version
     */
    public static int getMiuiVersion() {
        if (miuiVersion <= 0) {
            String miui_version_name = getSystemProperty("ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(miui_version_name)) {
                // Removes all whitespace and every V or v, so "V10" becomes "10" and "V 9" becomes
                // "9".
                miui_version_name = miui_version_name.replaceAll("\\s+", "")
                        .replaceAll("V", "")
                        .replaceAll("v", "");
                // The pattern also accepts an empty string, so a value of just "V" reaches
                // parseInt(""), which throws. That exception, or one from a digit string too long
                // for an int, is caught and leaves miuiVersion at -1.
                if (isNumeric(miui_version_name)) {
                    try {
                        miuiVersion = Integer.parseInt(miui_version_name);
                    } catch (NumberFormatException e) {
                        MojiLog.error(TAG, e);
                    }
                }
            }
        }
        return miuiVersion;
    }

    /**
     * 描述 获取系统属性  通过反射调用 Build.getString
     */
    public static String getSystemProperty(String name) {
        String prop = null;
        try {
            Class propClass = Build.class;
            // Looks up a method getString(String) declared on Build and invokes it reflectively.
            // Only the three reflective exceptions are caught, and each of them yields null.
            Method getMethod = propClass.getDeclaredMethod("getString", String.class);
            getMethod.setAccessible(true);
            prop = (String) getMethod.invoke(new Build(), name);
        } catch (NoSuchMethodException e) {
            MojiLog.error(TAG, e);
        } catch (InvocationTargetException e) {
            MojiLog.error(TAG, e);
        } catch (IllegalAccessException e) {
            MojiLog.error(TAG, e);
        }

        return prop;
    }

    /**
     * 描述 判断是否为数字
     */
    private static boolean isNumeric(String str) {

        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 描述 检查AppOps操作模式
     */
    public static int checkAppOp(Context context, String appOpName) {
        // Returns 0 for a null context, an empty op name, API levels below 23 or any exception, so
        // callers cannot tell these cases from a real MODE_ALLOWED.
        if (context == null) {
            return 0;
        }
        if (TextUtils.isEmpty(appOpName)) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                return appOps.checkOp(appOpName, android.os.Process.myUid(), context.getPackageName());
            } catch (Exception e) {
                MojiLog.error(TAG, e);
            }
        }
        return 0;
    }

    /**
     * 描述 权限名称  ---->  AppOps 名称
     */
    public static String toAppOpName(String permission) {
        // Below API 23 every permission maps to "", and so does any permission not listed.
        // isAppOpAllowed skips the AppOps check for "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (permission) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    return AppOpsManager.OPSTR_COARSE_LOCATION;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    return AppOpsManager.OPSTR_FINE_LOCATION;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    return AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    return AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE;
                case Manifest.permission.READ_PHONE_STATE:
                    return AppOpsManager.OPSTR_READ_PHONE_STATE;
                case Manifest.permission.CAMERA:
                    return AppOpsManager.OPSTR_CAMERA;
                case Manifest.permission.READ_CONTACTS:
                    return AppOpsManager.OPSTR_READ_CONTACTS;
                case Manifest.permission.WRITE_CONTACTS:
                    return AppOpsManager.OPSTR_WRITE_CONTACTS;
                default:
                    break;
            }
        }
        return "";

    }

    /**
     * 描述 请求权限
     */
    public static void requestPermissions(Object o, String[] perms, int code) {
        // An object that is neither an Activity nor a support Fragment is ignored.
        if (o instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) o, perms, code);
        } else if (o instanceof Fragment) {
            // A detached or removing fragment routes the request through its host activity, so the
            // result reaches the activity. Otherwise the fragment's own requestPermissions is used
            // so the fragment receives it. With no host activity nothing is requested.
            if( ((Fragment) o).isDetached() || ((Fragment) o).isRemoving()){
                if (((Fragment) o).getActivity() != null) {
                    ActivityCompat.requestPermissions(((Fragment) o).getActivity(), perms, code);
                }
            }else{
                if (((Fragment) o).getActivity() != null) {
                    ((Fragment) o).requestPermissions( perms, code);
                }
            }

        }
    }


}
