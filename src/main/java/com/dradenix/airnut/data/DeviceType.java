/*
 * Maps each numeric device type code to an enum constant that carries a display name, with lookup
 * by code through a static map. Several constants share a display name and some have an empty
 * name, so getName does not identify a type. The int constants below are separate status flags,
 * not type codes.
 */
package com.dradenix.airnut.data;

import java.util.HashMap;

public enum DeviceType {

    AIRNUT_UNKNOW(-2, "空气果"),
    AIRNUT_ONE(1, "空气果1"),
    AIRNUT_ONE_OUT(2, "空气果1"),
    AIRNUT_ONE_S(3, "空气果1S"),
    AIRNUT_ONE_S_OUT(4, "空气果1S"),
    AIRNUT_TWO(5, "空气果2"),
    AIRNUT_TWO_NODE_PM25(6, "PM2.5子机"),
    AIRNUT_TWO_NODE_CO2(7, "CO\u2082子机"),
    AIRNUT_TWO_NODE_CH2O(8, "CH\u2082O子机"),
    AIRNUT_FUN_PM25(9, "Fun"),
    AIRNUT_FUN_CH2O(10, "Fun"),
    AIRNUT_FUN_CO2(11, "FUN"),
    AIRNUT_SPORT_PM25(12, "Sport"),
    AIRNUT_SPORT_CO2(13, "Sport"),
    AIRNUT_SPORT_CH2O(14, "Sport"),
    AIRNUT_TOB_PM25(15, "PM2.5"),
    AIRNUT_TOB_CO2(16, "CO\u2082"),
    AIRNUT_TOB_CH2O(17, "CH\u2082O"),
    AIRNUT_TOF(18, ""),
    AIR_CLEANER(19, "晴朗空气净化器"),
    AIRNUT_SPORT(101, ""),
    AIRNUT_FUN(102, ""),
    AIRNUT_TWO_NODE(103, ""),
	
    ;

    /**
     * AIRNUT_ONLINE and AIRCLEANER_POWEROFF are both 0, and AIRNUT_OFFLINE and AIRCLEANER_POWERON
     * are both 1, so a value alone does not tell which pair it belongs to.
     */
    public static final int AIRNUT_ONLINE = 0;//在线
    public static final int AIRNUT_OFFLINE = 1;//离线
    public static final int AIRNUT_ADD = -1;// 添加设备的标记
    public static final int AIRCLEANER_POWEROFF = 0;
    public static final int AIRCLEANER_POWERON = 1;
    
    private String name;
    private int value;

    /**
     * The static block runs after all enum constants are built, since Java initializes enum
     * constants first, so getValue is ready when the map is filled. Each of the 23 constants is
     * registered under its own code. No two codes are equal, so no entry is overwritten.
     */
    private static HashMap<Integer, DeviceType> hashMap = new HashMap<Integer, DeviceType>();

    static {
        hashMap.put(AIRNUT_UNKNOW.getValue(), AIRNUT_UNKNOW);
        hashMap.put(AIRNUT_ONE.getValue(), AIRNUT_ONE);
        hashMap.put(AIRNUT_ONE_OUT.getValue(), AIRNUT_ONE_OUT);
        hashMap.put(AIRNUT_ONE_S.getValue(), AIRNUT_ONE_S);
        hashMap.put(AIRNUT_ONE_S_OUT.getValue(), AIRNUT_ONE_S_OUT);
        hashMap.put(AIRNUT_TWO.getValue(), AIRNUT_TWO);
        hashMap.put(AIRNUT_TWO_NODE_PM25.getValue(), AIRNUT_TWO_NODE_PM25);
        hashMap.put(AIRNUT_TWO_NODE_CO2.getValue(), AIRNUT_TWO_NODE_CO2);
        hashMap.put(AIRNUT_TWO_NODE_CH2O.getValue(), AIRNUT_TWO_NODE_CH2O);
        hashMap.put(AIRNUT_FUN_PM25.getValue(), AIRNUT_FUN_PM25);
        hashMap.put(AIRNUT_FUN_CH2O.getValue(), AIRNUT_FUN_CH2O);
        hashMap.put(AIRNUT_FUN_CO2.getValue(), AIRNUT_FUN_CO2);
        hashMap.put(AIRNUT_SPORT_PM25.getValue(), AIRNUT_SPORT_PM25);
        hashMap.put(AIRNUT_SPORT_CO2.getValue(), AIRNUT_SPORT_CO2);
        hashMap.put(AIRNUT_SPORT_CH2O.getValue(), AIRNUT_SPORT_CH2O);
        hashMap.put(AIRNUT_TOB_PM25.getValue(), AIRNUT_TOB_PM25);
        hashMap.put(AIRNUT_TOB_CO2.getValue(), AIRNUT_TOB_CO2);
        hashMap.put(AIRNUT_TOB_CH2O.getValue(), AIRNUT_TOB_CH2O);
        hashMap.put(AIRNUT_TOF.getValue(), AIRNUT_TOF);
        hashMap.put(AIRNUT_SPORT.getValue(), AIRNUT_SPORT);
        hashMap.put(AIRNUT_FUN.getValue(), AIRNUT_FUN);
        hashMap.put(AIRNUT_TWO_NODE.getValue(), AIRNUT_TWO_NODE);
        hashMap.put(AIR_CLEANER.getValue(), AIR_CLEANER);
    }



    private DeviceType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for any unregistered code, such as 0 or 100.
     */
    public static DeviceType getTypeByValue(int value) {
        return hashMap.get(value);
    }

}
