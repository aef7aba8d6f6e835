/*
 * Maps a color name to an alert background drawable by substring matching.
 */
package com.dradenix.airnut.activity.alert;

import com.dradenix.airnut.R;

/**
 * 根据传入的颜色名获取相应背景资源
 */

public class AlertBGColor {
    public static int getBgColorRes(String primaryColor) {
        int result;
        // Tests run in this fixed order and the first match wins, so text containing both 蓝色 and
        // 红色 gives the blue background; text matching none of them also falls back to blue.
        if (primaryColor.contains("蓝色")) {
            result = R.drawable.alert_bg_blue;
        } else if (primaryColor.contains("黄色")) {
            result = R.drawable.alert_bg_yellow;
        } else if (primaryColor.contains("橙色")) {
            result = R.drawable.alert_bg_orange;
        } else if (primaryColor.contains("红色")) {
            result = R.drawable.alert_bg_red;
        } else if (primaryColor.contains("白色")) {
            result = R.drawable.alert_bg_white;
        } else if (primaryColor.contains("绿色")) {
            result = R.drawable.alert_bg_green;
        } else if (primaryColor.contains("黑色")) {
            result = R.drawable.alert_bg_black;
        } else if (primaryColor.contains("紫色")) {
            result = R.drawable.alert_bg_purple;
        } else {
            result = R.drawable.alert_bg_blue;
        }
        return result;
    }
}
