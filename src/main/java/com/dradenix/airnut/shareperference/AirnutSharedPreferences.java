/*
 * Wraps one SharedPreferences file named "airnut_sp" behind an eagerly created singleton, storing
 * ints, booleans and strings under the names of the KEY constants. initialize must run with a
 * Context before any getter or putter, because the static preferences field stays null until then.
 * Every put goes through apply, so the write is queued in the background rather than finished on
 * return.
 */
package com.dradenix.airnut.shareperference;

import android.content.Context;
import android.content.SharedPreferences;

public class AirnutSharedPreferences {
    /**
     * Static and shared by all callers; a second initialize call replaces it for everyone.
     */
    private static SharedPreferences preferences;
    private static AirnutSharedPreferences instance = new AirnutSharedPreferences();

    private AirnutSharedPreferences() {
        // intentionally left blank
    }

    public static AirnutSharedPreferences getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        preferences = context.getSharedPreferences("airnut_sp", Context.MODE_APPEND);
    }

    public int getInt(KEY key) {
        // A key that was never stored reads as -1.
        return getInt(key, -1);
    }

    public int getInt(KEY key, int defaultValue) {
        return preferences.getInt(key.name(), defaultValue);
    }

    public void putInt(KEY key, int value) {
        preferences.edit().putInt(key.name(), value).apply();
    }

    public boolean getBoolean(KEY key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

    public void putBoolean(KEY key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    public String getString(KEY key, String defaultValue) {
        return preferences.getString(key.name(), defaultValue);
    }

    public void putString(KEY key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }

    public enum KEY {
        TUTORIAL_VERSION,   // 教程版本
        HOME_USER_GUIDE, // 首页的功能引导
        AQI_RANK_USER_GUIDE,
        AQI_DETAIL_USER_GUIDE, // AQI详细的功能引导
        IS_SHOW_CITY_COMPARE,
        SHARE_MAIN_USER_GUID,
        IS_AGREE_PRIVACY_0,
        EXTERNAL_STORAGE_ROOTPATH,
        UUID,

    }

}
