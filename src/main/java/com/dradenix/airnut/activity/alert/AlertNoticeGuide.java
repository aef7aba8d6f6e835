/*
 * Static lookup from a notice id to its icon drawable and its label string. Two parallel
 * SparseArrays are filled in static initializers with keys 1 through 30, so an id maps to the icon
 * and the string that carry the same number. AlertInfo calls both getters for every notice id.
 */
package com.dradenix.airnut.activity.alert;

import com.dradenix.airnut.R;
import android.util.SparseArray;

public class AlertNoticeGuide {

    /**
     * A capacity of 30 matches the thirty entries, so filling the array needs no growth.
     */
    private static SparseArray<Integer> iconResIds = new SparseArray<>(30);

    static {
        // Keys run from 1 to 30; key 7, for example, maps to alert_notice_icon_7.
        iconResIds.put(1, R.drawable.alert_notice_icon_1);
        iconResIds.put(2, R.drawable.alert_notice_icon_2);
        iconResIds.put(3, R.drawable.alert_notice_icon_3);
        iconResIds.put(4, R.drawable.alert_notice_icon_4);
        iconResIds.put(5, R.drawable.alert_notice_icon_5);
        iconResIds.put(6, R.drawable.alert_notice_icon_6);
        iconResIds.put(7, R.drawable.alert_notice_icon_7);
        iconResIds.put(8, R.drawable.alert_notice_icon_8);
        iconResIds.put(9, R.drawable.alert_notice_icon_9);
        iconResIds.put(10, R.drawable.alert_notice_icon_10);
        iconResIds.put(11, R.drawable.alert_notice_icon_11);
        iconResIds.put(12, R.drawable.alert_notice_icon_12);
        iconResIds.put(13, R.drawable.alert_notice_icon_13);
        iconResIds.put(14, R.drawable.alert_notice_icon_14);
        iconResIds.put(15, R.drawable.alert_notice_icon_15);
        iconResIds.put(16, R.drawable.alert_notice_icon_16);
        iconResIds.put(17, R.drawable.alert_notice_icon_17);
        iconResIds.put(18, R.drawable.alert_notice_icon_18);
        iconResIds.put(19, R.drawable.alert_notice_icon_19);
        iconResIds.put(20, R.drawable.alert_notice_icon_20);
        iconResIds.put(21, R.drawable.alert_notice_icon_21);
        iconResIds.put(22, R.drawable.alert_notice_icon_22);
        iconResIds.put(23, R.drawable.alert_notice_icon_23);
        iconResIds.put(24, R.drawable.alert_notice_icon_24);
        iconResIds.put(25, R.drawable.alert_notice_icon_25);
        iconResIds.put(26, R.drawable.alert_notice_icon_26);
        iconResIds.put(27, R.drawable.alert_notice_icon_27);
        iconResIds.put(28, R.drawable.alert_notice_icon_28);
        iconResIds.put(29, R.drawable.alert_notice_icon_29);
        iconResIds.put(30, R.drawable.alert_notice_icon_30);
    }

    /**
     * Must keep the same keys as iconResIds, because callers look up both tables for each id.
     */
    private static SparseArray<Integer> labelResIds = new SparseArray<>(30);

    static {
        // Key n maps to R.string.alert_notice_n, mirroring the icon table.
        labelResIds.put(1, R.string.alert_notice_1);
        labelResIds.put(2, R.string.alert_notice_2);
        labelResIds.put(3, R.string.alert_notice_3);
        labelResIds.put(4, R.string.alert_notice_4);
        labelResIds.put(5, R.string.alert_notice_5);
        labelResIds.put(6, R.string.alert_notice_6);
        labelResIds.put(7, R.string.alert_notice_7);
        labelResIds.put(8, R.string.alert_notice_8);
        labelResIds.put(9, R.string.alert_notice_9);
        labelResIds.put(10, R.string.alert_notice_10);
        labelResIds.put(11, R.string.alert_notice_11);
        labelResIds.put(12, R.string.alert_notice_12);
        labelResIds.put(13, R.string.alert_notice_13);
        labelResIds.put(14, R.string.alert_notice_14);
        labelResIds.put(15, R.string.alert_notice_15);
        labelResIds.put(16, R.string.alert_notice_16);
        labelResIds.put(17, R.string.alert_notice_17);
        labelResIds.put(18, R.string.alert_notice_18);
        labelResIds.put(19, R.string.alert_notice_19);
        labelResIds.put(20, R.string.alert_notice_20);
        labelResIds.put(21, R.string.alert_notice_21);
        labelResIds.put(22, R.string.alert_notice_22);
        labelResIds.put(23, R.string.alert_notice_23);
        labelResIds.put(24, R.string.alert_notice_24);
        labelResIds.put(25, R.string.alert_notice_25);
        labelResIds.put(26, R.string.alert_notice_26);
        labelResIds.put(27, R.string.alert_notice_27);
        labelResIds.put(28, R.string.alert_notice_28);
        labelResIds.put(29, R.string.alert_notice_29);
        labelResIds.put(30, R.string.alert_notice_30);
    }

    /**
     * The static initializers run when the class is initialized, before any getter call, so both
     * tables are already full.
     */
    public static int getIconRes(int id) {
        // SparseArray.get returns null for a missing key such as 0 or 31, and unboxing that null
        // to int throws NullPointerException.
        return iconResIds.get(id);
    }

    public static int getLabelRes(int id) {
        // Same lookup and the same 1 to 30 key range as getIconRes.
        return labelResIds.get(id);
    }
}
