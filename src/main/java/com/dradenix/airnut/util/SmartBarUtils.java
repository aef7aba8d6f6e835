/*
 * Hides a view's navigation bar when the device reports a SmartBar, calling setSystemUiVisibility
 * with SYSTEM_UI_FLAG_HIDE_NAVIGATION by reflection. hasSmartBar asks Build reflectively and falls
 * back to the device name.
 */
package com.dradenix.airnut.util;

import android.os.Build;
import android.view.View;

import com.dradenix.airnut.util.log.MojiLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SmartBarUtils {


    public static void hideNavigationBar(View viewLayout){
        if (hasSmartBar()) {
            try {
                Method method = View.class.getMethod("setSystemUiVisibility",int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Object arg = null;
                try {
                    // If the field cannot be read, arg stays null; invoking a method with an int
                    // parameter on null throws IllegalArgumentException, caught by the outer
                    // handler.
                    arg = field.get(null);
                } catch (Exception e) {
                    MojiLog.warn("SmartBarUtils",e);
                }
                method.invoke(viewLayout,arg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static boolean hasSmartBar() {
        try {
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            // hasSmartBar is invoked with a null receiver as a static method. If it is missing or
            // fails, the warning logs the exception's cause, which may be null, and the device
            // check follows.
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e){
            MojiLog.warn("SmartBarUtils", e.getCause());
        }
        // 反射失败时按设备型号判断
        if (Build.DEVICE.equals("mx2")) {
            return true;
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }
        return false;
    }
}
