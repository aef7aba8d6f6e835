package com.dradenix.airnut.activity.alert;

/**
 * 根据传入的颜色名获取相应背景资源
 */

public class AlertBGColor {
    /**
     * The first match wins in this order, so text naming two colors takes the earlier one.
     * Unmatched text falls back to the blue resource, and null throws NullPointerException.
     */
    public static int getBgColorRes(String primaryColor) {
        int result;
        if (primaryColor.contains("蓝色")) {
            result = 2130838791;
        } else if (primaryColor.contains("黄色")) {
            result = 2130838797;
        } else if (primaryColor.contains("橙色")) {
            result = 2130838794;
        } else if (primaryColor.contains("红色")) {
            result = 2130838796;
        } else if (primaryColor.contains("白色")) {
            result = 2130838792;
        } else if (primaryColor.contains("绿色")) {
            result = 2130838793;
        } else if (primaryColor.contains("黑色")) {
            result = 2130838790;
        } else if (primaryColor.contains("紫色")) {
            result = 2130838795;
        } else {
            result = 2130838791;
        }
        return result;
    }
}
