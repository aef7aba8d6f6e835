package com.dradenix.airnut.activity.alert;

import android.util.SparseArray;

public class AlertNoticeGuide {

    /**
     * Keys run 1 to 30 in both tables. AlertInfo looks up each id in both, so they must be
     * extended together.
     */
    private static SparseArray<Integer> iconResIds = new SparseArray<>(30);

    static {
        iconResIds.put(1, 2130837751);
        iconResIds.put(2, 2130837762);
        iconResIds.put(3, 2130837773);
        iconResIds.put(4, 2130837775);
        iconResIds.put(5, 2130837776);
        iconResIds.put(6, 2130837777);
        iconResIds.put(7, 2130837778);
        iconResIds.put(8, 2130837779);
        iconResIds.put(9, 2130837780);
        iconResIds.put(10, 2130837752);
        iconResIds.put(11, 2130837753);
        iconResIds.put(12, 2130837754);
        iconResIds.put(13, 2130837755);
        iconResIds.put(14, 2130837756);
        iconResIds.put(15, 2130837757);
        iconResIds.put(16, 2130837758);
        iconResIds.put(17, 2130837759);
        iconResIds.put(18, 2130837760);
        iconResIds.put(19, 2130837761);
        iconResIds.put(20, 2130837763);
        iconResIds.put(21, 2130837764);
        iconResIds.put(22, 2130837765);
        iconResIds.put(23, 2130837766);
        iconResIds.put(24, 2130837767);
        iconResIds.put(25, 2130837768);
        iconResIds.put(26, 2130837769);
        iconResIds.put(27, 2130837770);
        iconResIds.put(28, 2130837771);
        iconResIds.put(29, 2130837772);
        iconResIds.put(30, 2130837774);
    }

    private static SparseArray<Integer> labelResIds = new SparseArray<>(30);

    static {
        labelResIds.put(1, 2131362698);
        labelResIds.put(2, 2131362709);
        labelResIds.put(3, 2131362720);
        labelResIds.put(4, 2131362722);
        labelResIds.put(5, 2131362723);
        labelResIds.put(6, 2131362724);
        labelResIds.put(7, 2131362725);
        labelResIds.put(8, 2131362726);
        labelResIds.put(9, 2131362727);
        labelResIds.put(10, 2131362699);
        labelResIds.put(11, 2131362700);
        labelResIds.put(12, 2131362701);
        labelResIds.put(13, 2131362702);
        labelResIds.put(14, 2131362703);
        labelResIds.put(15, 2131362704);
        labelResIds.put(16, 2131362705);
        labelResIds.put(17, 2131362706);
        labelResIds.put(18, 2131362707);
        labelResIds.put(19, 2131362708);
        labelResIds.put(20, 2131362710);
        labelResIds.put(21, 2131362711);
        labelResIds.put(22, 2131362712);
        labelResIds.put(23, 2131362713);
        labelResIds.put(24, 2131362714);
        labelResIds.put(25, 2131362715);
        labelResIds.put(26, 2131362716);
        labelResIds.put(27, 2131362717);
        labelResIds.put(28, 2131362718);
        labelResIds.put(29, 2131362719);
        labelResIds.put(30, 2131362721);
    }

    /**
     * get returns null for an unmapped id, and unboxing it to int throws NullPointerException;
     * only ids 1 to 30 return a value.
     */
    public static int getIconRes(int id) {
        return iconResIds.get(id);
    }

    /**
     * Same rule as getIconRes: an id outside 1 to 30 throws NullPointerException.
     */
    public static int getLabelRes(int id) {
        return labelResIds.get(id);
    }
}
