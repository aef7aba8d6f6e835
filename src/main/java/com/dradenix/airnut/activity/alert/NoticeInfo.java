/*
 * Holds the icon drawable id and label string id for one notice; AlertInfo fills it and
 * AlertNoticeAdapter reads it when binding.
 */
package com.dradenix.airnut.activity.alert;

/**
 * 告警名称 icon res 以及label res mapping
 */

public class NoticeInfo {

    private int iconRes;
    private int labelRes;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public void setLabelRes(int labelRes) {
        this.labelRes = labelRes;
    }
}
