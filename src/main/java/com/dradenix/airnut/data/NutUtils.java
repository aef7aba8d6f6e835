/*
 * Static helpers that classify air monitors by hardware-type code, report online and charging
 * state, sort pollutant, temperature and humidity readings into numbered levels, and format
 * readings for display. The id-based overloads get the type from getStationType, which scans the
 * station list held by AccountKeeper; the int overloads compare a type code the caller already
 * has. The class keeps no state of its own: the level methods return a new LevelDesc, and the
 * setXxxViewBG methods write a label and a background drawable onto a TextView. The formatting
 * methods treat the reading 65535 as no value and show "--".
 */
package com.dradenix.airnut.data;

import android.text.TextUtils;
import android.widget.TextView;

import com.dradenix.aircleaner.AirPurifier.AirPurifier_Mx;
import com.dradenix.aircleaner.device.OznerDeviceManager;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.info.NutHomeNode;

import java.util.List;

/**
 * airnut 的工具类
 */
public class NutUtils {

    /**
     * Linear search by id, first match wins; returns the AIRNUT_UNKNOW value when the list is null
     * or empty or no station has this id, so callers comparing against a real type get false.
     */
    public static int getStationType(long stationId) {
        int stationType = DeviceType.AIRNUT_UNKNOW.getValue();
        List<NutHomeNode> stationList = AccountKeeper.getInstance().getAllStations();
        if (stationList != null && stationList.size() > 0) {
            for (int i = 0; i < stationList.size(); i++) {
                NutHomeNode nutStationDataEntity = stationList.get(i);
                if (nutStationDataEntity.id == stationId) {
                    stationType = nutStationDataEntity.hardwareType;
                    break;
                }
            }
        }
        return stationType;
    }

    /***
     * 将double转换为String,整数时去掉小数点
     */
    public static String getDoubleToString(double value) {
        // A whole-valued double has no remainder, so 3.0 gives "3" and 3.5 gives "3.5"; the int
        // cast saturates, so values beyond the int range print as Integer.MAX_VALUE or MIN_VALUE.
        if (value % 1 == 0) {
            return (int) value + "";
        } else {
            return value + "";
        }
    }

    public static boolean isTwoDevice(long stationId) {
        return getStationType(stationId) == DeviceType.AIRNUT_TWO.getValue();
    }

    public static boolean isTwoDevice(int deviceType) {
        return deviceType == DeviceType.AIRNUT_TWO.getValue();
    }

    /**
     * 当前设备是否是二代少节点、少传感器设备
     */
    public static boolean isTwoNodeDevice(int deviceType) {
        return (deviceType == DeviceType.AIRNUT_TWO_NODE_CH2O.getValue() || deviceType == DeviceType.AIRNUT_TWO_NODE_CO2.getValue()
                || deviceType == DeviceType.AIRNUT_TWO_NODE_PM25.getValue());
    }

    public static boolean isSportDevice(long stationId) {
        int type = getStationType(stationId);
        return (type == DeviceType.AIRNUT_SPORT_CH2O.getValue() || type == DeviceType.AIRNUT_SPORT_CO2.getValue() || type == DeviceType
                .AIRNUT_SPORT_PM25.getValue());
    }

    /**
     * Unlike the id-based overload, this one also counts AIR_CLEANER as a match.
     */
    public static boolean isSportDevice(int deviceType) {
        return (deviceType == DeviceType.AIRNUT_SPORT_CH2O.getValue() || deviceType == DeviceType.AIRNUT_SPORT_CO2.getValue()
                || deviceType == DeviceType.AIRNUT_SPORT_PM25.getValue() || deviceType == DeviceType.AIR_CLEANER.getValue());
    }

    public static boolean isCleanerDevice(int deviceType) {
        return (deviceType == DeviceType.AIR_CLEANER.getValue());
    }

    public static boolean isTwoNodeDevice(long stationId) {
        // Each getStationType call rescans the station list, so this does up to three scans.
        return getStationType(stationId) == DeviceType.AIRNUT_TWO_NODE_CH2O.getValue() || getStationType(stationId) == DeviceType
                .AIRNUT_TWO_NODE_CO2.getValue() || getStationType(stationId) == DeviceType.AIRNUT_TWO_NODE_PM25.getValue();
    }

    public static boolean isOneOrOneSDevice(int stationType) {
        return (stationType == DeviceType.AIRNUT_ONE.getValue() || stationType == DeviceType.AIRNUT_ONE_OUT.getValue() ||
                stationType == DeviceType.AIRNUT_ONE_S.getValue() || stationType == DeviceType.AIRNUT_ONE_S_OUT.getValue());
    }

    public static boolean isFunDevice(long stationId) {
        return getStationType(stationId) == DeviceType.AIRNUT_FUN_CH2O.getValue() || getStationType(stationId) == DeviceType.AIRNUT_FUN_CO2
                .getValue() || getStationType(stationId) == DeviceType.AIRNUT_FUN_PM25.getValue();
    }

    public static boolean isFunDevice(int stationType) {
        return stationType == DeviceType.AIRNUT_FUN_CH2O.getValue() || stationType == DeviceType
                .AIRNUT_FUN_CO2.getValue() || stationType == DeviceType.AIRNUT_FUN_PM25.getValue();
    }

    public static boolean isSportOrFunDevice(long stationId) {
        return getStationType(stationId) == DeviceType.AIRNUT_SPORT_CH2O.getValue() || getStationType(stationId) == DeviceType
                .AIRNUT_SPORT_CO2.getValue() || getStationType(stationId) == DeviceType.AIRNUT_SPORT_PM25
                .getValue() || getStationType(stationId) == DeviceType.AIRNUT_FUN_CH2O.getValue() || getStationType
                (stationId) == DeviceType.AIRNUT_FUN_CO2.getValue() || getStationType(stationId) == DeviceType
                .AIRNUT_FUN_PM25.getValue();
    }

    /**
     * True for a two-node type, or for a two type whose station currently has a non-empty node
     * list; the node lookup goes through NutCtrl, not the AccountKeeper list used to find the
     * type.
     */
    public static boolean isOrHasNode(long id) {
        boolean result = false;
        if (isTwoNodeDevice(id)) {
            result = true;
        } else if (isTwoDevice(id)) {//当设备包含 node信息的时候 返回true
            NutHomeNode nutStationDataEntity = NutCtrl.getInstance().getStationById(id);
            if (nutStationDataEntity != null && nutStationDataEntity.nodes != null && nutStationDataEntity.nodes.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isPM25Device(int deviceType) {
        return (deviceType == DeviceType.AIRNUT_SPORT_PM25.getValue() || deviceType == DeviceType.AIRNUT_FUN_PM25.getValue() || deviceType == DeviceType
                .AIRNUT_TWO_NODE_PM25.getValue() || deviceType == DeviceType.AIRNUT_TOB_PM25.getValue());
    }

    public static boolean isCO2Device(int deviceType) {
        return (deviceType == DeviceType.AIRNUT_SPORT_CO2.getValue() || deviceType == DeviceType.AIRNUT_FUN_CO2.getValue() || deviceType == DeviceType
                .AIRNUT_TWO_NODE_CO2.getValue() || deviceType == DeviceType.AIRNUT_TOB_CO2.getValue());
    }

    public static boolean isCH2ODevice(int deviceType) {
        return (deviceType == DeviceType.AIRNUT_SPORT_CH2O.getValue() || deviceType == DeviceType.AIRNUT_FUN_CH2O.getValue() || deviceType == DeviceType
                .AIRNUT_TWO_NODE_CH2O.getValue() || deviceType == DeviceType.AIRNUT_TOB_CH2O.getValue());
    }

    /**
     * station是否在线
     */
    public static boolean isDeviceOnline(NutHomeNode station) {
        boolean isOnline = false;
        if (null != station) {
            if (isCleanerDevice(station.hardwareType)) {
                // Cleaner status comes from the device manager, keyed by the station's mac; if no
                // device is registered for that mac, the station counts as offline.
                AirPurifier_Mx mAirCleaner = (AirPurifier_Mx) OznerDeviceManager.getInstance().getDevice(station.mac);
                if (mAirCleaner != null) {
                    isOnline = !mAirCleaner.isOffline();
                }
            } else {
                // For all other types, only isOffLine == 0 counts as online.
                isOnline = station.isOffLine == 0;
            }
        }
        return isOnline;
    }

    public static boolean isDeviceOnChange(NutHomeNode station) {
        boolean isOnChange = false;
        if (null != station) {
            isOnChange = (1 == station.charge);
        }
        return isOnChange;
    }

    public static boolean isDeviceOnChangeMode(NutHomeNode station) {
        boolean isOnChangeMode = false;
        if (null != station) {
            int battery = -1;
            // An empty battery string leaves -1, which can never reach the 90 threshold; a
            // non-numeric string makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(station.battery)) {
                battery = Integer.parseInt(station.battery);
            }
            // Example: charge 0 with battery "95" gives true, and charge 0 with battery "80" gives
            // false.
            isOnChangeMode = 1 == station.charge || battery >= 90;
        }
        return isOnChangeMode;
    }

    public static LevelDesc getCH2OLevel(double ch2o) {
        LevelDesc levelDesc = null;
        // The levels used here are 0, 2, 4 and 5, so 1 and 3 never occur; for example, 0.2 falls
        // in the second band and gets level 2.
        if (ch2o < 0.1) {
            levelDesc = new LevelDesc(0, "优");
        } else if (ch2o >= 0.1 && ch2o < 0.3) {
            levelDesc = new LevelDesc(2, "轻度污染");
        } else if (ch2o >= 0.3 && ch2o < 2.0) {
            levelDesc = new LevelDesc(4, "重度污染");
        } else {
            levelDesc = new LevelDesc(5, "严重污染");
        }
        return levelDesc;
    }

    public static LevelDesc getPM25Level(double pm25) {
        LevelDesc levelDesc = null;
        // Lower bounds are inclusive, so exactly 35 gets level 1 and exactly 250 gets level 5.
        if (pm25 < 35) {
            levelDesc = new LevelDesc(0, "优");
        } else if (pm25 >= 35 && pm25 < 75) {
            levelDesc = new LevelDesc(1, "良");
        } else if (pm25 >= 75 && pm25 < 115) {
            levelDesc = new LevelDesc(2, "轻度污染");
        } else if (pm25 >= 115 && pm25 < 150) {
            levelDesc = new LevelDesc(3, "中度污染");
        } else if (pm25 >= 150 && pm25 < 250) {
            levelDesc = new LevelDesc(4, "重度污染");
        } else {
            levelDesc = new LevelDesc(5, "严重污染");
        }
        return levelDesc;
    }

    public static LevelDesc getCO2Level(double co2) {
        LevelDesc levelDesc = null;
        // Exactly 1000 is level 1 and exactly 2000 is level 2.
        if (co2 < 1000) {
            levelDesc = new LevelDesc(0, "优");
        } else if (co2 >= 1000 && co2 < 2000) {
            levelDesc = new LevelDesc(1, "超标");
        } else {
            levelDesc = new LevelDesc(2, "严重超标");
        }
        return levelDesc;
    }

    public static LevelDesc getTempLevel(double temp) {
        LevelDesc levelDesc = null;
        // Both bounds here are strict, so exactly 12 matches none of the first three tests and
        // falls to the last branch with level 0, while exactly 28 matches the second test and gets
        // level 1.
        if (temp < 28 && temp > 12) {
            levelDesc = new LevelDesc(0, "舒适");
        } else if ((temp >= 7 && temp < 12) || (temp >= 28 && temp < 34)) {
            levelDesc = new LevelDesc(1, "");
        } else if (temp >= 34 || temp < 7) {
            levelDesc = new LevelDesc(2, "");
        } else {
            levelDesc = new LevelDesc(0, "空气清新");
        }
        return levelDesc;
    }

    public static LevelDesc getHumLevel(double hum) {
        LevelDesc levelDesc = null;
        // Exactly 59 gets level 1, and exactly 39 matches none of the first three tests and falls
        // to the last branch with level 0; NaN also ends there.
        if (hum < 59 && hum > 39) {
            levelDesc = new LevelDesc(0, "舒适");
        } else if ((hum >= 59 && hum < 79) || (hum >= 19 && hum < 39)) {
            levelDesc = new LevelDesc(1, "");
        } else if (hum >= 79 || hum < 19) {
            levelDesc = new LevelDesc(2, "");
        } else {
            levelDesc = new LevelDesc(0, "空气清新");
        }
        return levelDesc;
    }

    public static void setCO2ViewBG(TextView viewById, double co2) {
        if (viewById != null) {
            // The final test is explicit, so a NaN reading matches no branch and leaves the view's
            // text and background unchanged.
            if (co2 < 1000) {
                viewById.setText("优");
                viewById.setBackgroundResource(R.drawable.circle_green);
            } else if (co2 >= 1000 && co2 < 2000) {
                viewById.setText("超标");
                viewById.setBackgroundResource(R.drawable.circle_orange);
            } else if (co2 >= 2000) {
                viewById.setText("严重超标");
                viewById.setBackgroundResource(R.drawable.circle_red);
            }
        }
    }

    public static void setPM25ViewBG(TextView viewById, double pm25) {
        if (viewById != null) {
            // Upper bounds are inclusive here, so exactly 35 gets the first label with a green
            // background.
            if (pm25 <= 35) {
                viewById.setText("优");

                viewById.setBackgroundResource(R.drawable.circle_green);
            } else if (pm25 > 35 && pm25 <= 75) {
                viewById.setText("良");
                viewById.setBackgroundResource(R.drawable.circle_yellow);
            } else if (pm25 > 75 && pm25 <= 115) {
                viewById.setText("轻度污染");
                viewById.setBackgroundResource(R.drawable.circle_gray);

            } else if (pm25 > 115 && pm25 <= 150) {
                viewById.setText("中度污染");
                viewById.setBackgroundResource(R.drawable.circle_orange);

            } else if (pm25 > 150 && pm25 <= 250) {
                viewById.setText("重度污染");
                viewById.setBackgroundResource(R.drawable.circle_pink);

            } else if (pm25 == 65535.0) {
                viewById.setText("暂无");
                viewById.setBackgroundResource(R.drawable.circle_green);
            } else {
                // Also reached by NaN, since every comparison above fails for it.
                viewById.setText("严重污染");
                viewById.setBackgroundResource(R.drawable.circle_red);
            }
        }
    }

    public static void setCH2OViewBG(TextView viewById, double ch2o) {
        if (viewById != null) {
            if (ch2o < 0.1) {
                viewById.setText("优");
                viewById.setBackgroundResource(R.drawable.circle_green);
            } else if (ch2o >= 0.1 && ch2o < 0.3) {
                viewById.setText("轻度污染");
                viewById.setBackgroundResource(R.drawable.circle_gray);
            } else if (ch2o >= 0.3 && ch2o < 2.0) {
                viewById.setText("重度污染");
                viewById.setBackgroundResource(R.drawable.circle_pink);
            } else {
                viewById.setText("严重污染");
                viewById.setBackgroundResource(R.drawable.circle_red);
            }
        }
    }

    public static boolean isCustom(int temp_target) {
        // Only the value 1 counts as custom; 0 and every other value give false.
        return temp_target == 1;
    }

    public static String getVoc(int voc) {
        String vocString;
        // Codes 0 to 3 map to the four labels; 65535, negatives and any other code show "--".
        if (65535 != voc) {
            switch (voc) {
                case 0:
                    vocString = "优";
                    break;
                case 1:
                    vocString = "良";
                    break;
                case 2:
                    vocString = "一般";
                    break;
                case 3:
                    vocString = "差";
                    break;
                default:
                    vocString = "--";
                    break;
            }
        } else {
            vocString = "--";
        }
        return vocString;
    }

    public static String getPM25(double pm25) {
        // The 65535 check comes first, so that value shows "--" rather than "999+"; other values
        // are truncated, so 35.9 shows "35" and 1200 shows "999+".
        return 65535.0 != pm25 ? (pm25 > 999 ? "999+" : (int) pm25 + "") : "--";
    }


    public static String getTemp(double temp, int deviceType) {
        if (65535.0 != temp) {
            // By default the cast truncates, so 23.9 shows "23°C".
            String tempString = (int) temp + "°C";
            if (NutUtils.isFunDevice(deviceType)) {
                // Fun devices show one decimal, with 0.05 added before format's own rounding:
                // 23.44 becomes 23.49 and prints "23.5"; format uses the default locale, so the
                // decimal separator can vary.
                tempString = String.format("%.1f", temp + 0.05) + "°C";
            }
            return tempString;
        } else {
            return "--";
        }
    }

    public static String getHumidity(double humidity) {
        // Truncates like getTemp, so 45.8 shows "45%".
        return 65535.0 != humidity ? (int) humidity + "%" : "--";
    }


}
