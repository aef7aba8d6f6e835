/*
 * Holds three lookup tables that turn enum ordinals into small case numbers. PAGE_DIRECTION maps
 * BACKWARD to 1 and FORWARD to 2. DATA_TYPE maps CO2, PM, TP, HU, CH2O and PR to 1 through 6.
 * ENTER_TYPE maps MY_IN to 1 and OTHER_IN to 2. Any constant not listed keeps the default 0.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.data.enumdata.DATA_TYPE;
import com.dradenix.airnut.data.enumdata.ENTER_TYPE;

class PageSwitchMaps {
    
    static final int[] $SwitchMap$com$moji$airnut$activity$main$HistoryDataChartActivity$PAGE_DIRECTION = new int[HistoryDataChartActivity.PAGE_DIRECTION.values().length];
    
    static final int[] $SwitchMap$com$moji$airnut$data$enumdata$DATA_TYPE;

    static final int[] $SwitchMap$com$moji$airnut$data$enumdata$ENTER_TYPE;
    static {
        // Each entry has its own try so a constant missing at run time, which raises
        // NoSuchFieldError, skips only that entry.
        try {
            $SwitchMap$com$moji$airnut$activity$main$HistoryDataChartActivity$PAGE_DIRECTION[HistoryDataChartActivity.PAGE_DIRECTION.BACKWARD.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$moji$airnut$activity$main$HistoryDataChartActivity$PAGE_DIRECTION[HistoryDataChartActivity.PAGE_DIRECTION.FORWARD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}

        // The array is sized from DATA_TYPE.values() and must be allocated before its entries are
        // filled. For example, the slot at TP's ordinal ends up holding 3.
        $SwitchMap$com$moji$airnut$data$enumdata$DATA_TYPE = new int[DATA_TYPE.values().length];
        try {
            $SwitchMap$com$moji$airnut$data$enumdata$DATA_TYPE[DATA_TYPE.CO2.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$moji$airnut$data$enumdata$DATA_TYPE[DATA_TYPE.PM.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$moji$airnut$data$enumdata$DATA_TYPE[DATA_TYPE.TP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$moji$airnut$data$enumdata$DATA_TYPE[DATA_TYPE.HU.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$moji$airnut$data$enumdata$DATA_TYPE[DATA_TYPE.CH2O.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$moji$airnut$data$enumdata$DATA_TYPE[DATA_TYPE.PR.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}

        // ENTER_TYPE follows the same pattern: allocate first, then fill.
        $SwitchMap$com$moji$airnut$data$enumdata$ENTER_TYPE = new int[ENTER_TYPE.values().length];
        try {
            $SwitchMap$com$moji$airnut$data$enumdata$ENTER_TYPE[ENTER_TYPE.MY_IN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$moji$airnut$data$enumdata$ENTER_TYPE[ENTER_TYPE.OTHER_IN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
    }
}
