/*
 * Maps an AQI value, or a level number 0–5, to the colors, drawables and strings used to show it,
 * and holds a fixed label for each TYPE constant. The AQI methods share six bands (0–50, 51–100,
 * 101–150, 151–200, 201–300 and above 300), tested in that order with each band including its
 * upper bound, so 100 lands in the second band. Negative input matches no band and takes each
 * method's fallback. That fallback equals the first band's result everywhere except
 * getAqiLevelText and getAqiPlainIconRes, which have their own. Labels are built once in a static
 * initializer; every method is static and no other state is kept.
 */
package com.dradenix.airnut.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.dradenix.airnut.R;

import java.util.HashMap;
import java.util.Map;

public class AqiValueProvider {
    /**
     * Filled by the static block below with an entry for every TYPE constant, so getLabel returns
     * null only for a null key.
     */
    private static Map<TYPE, CharSequence> labels = new HashMap<>();

    static {
        labels.put(TYPE.AQI, TYPE.AQI.name);
        labels.put(TYPE.PM25, TYPE.PM25.name);
        labels.put(TYPE.PM10, TYPE.PM10.name);
        // The subscript indices are offsets into the constant's text: for SO2, NO2, CO2 and CH2O
        // the digit at index 2 is shrunk, and for O3 the digit at index 1.
        labels.put(TYPE.SO2, buildSizedText(TYPE.SO2.name, 2, 3));
        labels.put(TYPE.NO2, buildSizedText(TYPE.NO2.name, 2, 3));
        labels.put(TYPE.CO2, buildSizedText(TYPE.CO2.name, 2, 3));
        labels.put(TYPE.CH2O, buildSizedText(TYPE.CH2O.name, 2, 3));
        labels.put(TYPE.O3, buildSizedText(TYPE.O3.name, 1, 2));
        labels.put(TYPE.MGM3, TYPE.MGM3.name);
        labels.put(TYPE.CO, TYPE.CO.name);
    }

    /**
     * Keeps characters 0 to subscriptStart at full size with a 1.0 RelativeSizeSpan and halves
     * characters subscriptStart up to subscriptEnd (end exclusive); characters after subscriptEnd
     * get no span. For "CH2O" with 2 and 3, "CH" stays full size, "2" is half size and "O" is
     * untouched. Indices beyond the text length make setSpan throw.
     */
    public static SpannableString buildSizedText(String text, int subscriptStart, int subscriptEnd) {
        SpannableString output = new SpannableString(text);
        output.setSpan(new RelativeSizeSpan(1F), 0, subscriptStart, 0);
        output.setSpan(new RelativeSizeSpan(0.5F), subscriptStart, subscriptEnd, 0);
        return output;
    }

    /**
     * Each constant carries the display text that the static block uses as the base of its label.
     */
    public enum TYPE {
        AQI("AQI"),
        PM25("PM2.5"),
        PM10("PM10"),
        SO2("SO2"),
        NO2("NO2"),
        O3("O3"),
        CO("CO"),
        CO2("CO2"),
        CH2O("CH2O"),
        MGM3("mg/m\u00B3");

        private String name;

        TYPE(String name) {
            this.name = name;
        }
    }

    /**
     * The result is either a plain String or a SpannableString carrying a half-size span, so
     * callers must keep it as a CharSequence; calling toString would drop the sizing.
     */
    public static CharSequence getLabel(TYPE type) {
        return labels.get(type);
    }

    /**
     * Example: 120 fails the first two tests and matches 100 < aqi <= 150, giving bg_air_easy; -5
     * matches nothing and gets bg_air_good.
     */
    @ColorRes
    public static int getAqiColorRes(int aqi) {
        if (aqi >= 0 && aqi <= 50) {
            return R.color.bg_air_good;
        } else if (aqi > 50 && aqi <= 100) {
            return R.color.bg_air_normal;
        } else if (aqi > 100 && aqi <= 150) {
            return R.color.bg_air_easy;
        } else if (aqi > 150 && aqi <= 200) {
            return R.color.bg_air_middle;
        } else if (aqi > 200 && aqi <= 300) {
            return R.color.bg_air_hard;
        } else if (aqi > 300) {
            return R.color.bg_air_badly;
        } else {
            return R.color.bg_air_good;
        }
    }

    /**
     * Takes a level number, not an AQI value; anything outside 0–5 gets the level-0 color from the
     * default branch.
     */
    @ColorRes
    public static int getLevelColorRes(int level) {
        int color = R.color.temp_level_0;
        switch (level) {
            case 0:
                color = R.color.temp_level_0;
                break;
            case 1:
                color = R.color.temp_level_1;
                break;
            case 2:
                color = R.color.temp_level_2;
                break;
            case 3:
                color = R.color.temp_level_3;
                break;
            case 4:
                color = R.color.temp_level_4;
                break;
            case 5:
                color = R.color.temp_level_5;
                break;
            default:
                color = R.color.temp_level_0;
                break;
        }
        return color;
    }

    /**
     * isDark picks the aqi_text_light_* variant in every band, including the fallback for negative
     * input.
     */
    @ColorRes
    public static int getAqiTextColorRes(int aqi, boolean isDark) {
        if (aqi >= 0 && aqi <= 50) {
            return isDark ? R.color.aqi_text_light_good : R.color.aqi_text_good;
        } else if (aqi > 50 && aqi <= 100) {
            return isDark ? R.color.aqi_text_light_normal : R.color.aqi_text_normal;
        } else if (aqi > 100 && aqi <= 150) {
            return isDark ? R.color.aqi_text_light_easy : R.color.aqi_text_easy;
        } else if (aqi > 150 && aqi <= 200) {
            return isDark ? R.color.aqi_text_light_middle : R.color.aqi_text_middle;
        } else if (aqi > 200 && aqi <= 300) {
            return isDark ? R.color.aqi_text_light_hard : R.color.aqi_text_hard;
        } else if (aqi > 300) {
            return isDark ? R.color.aqi_text_light_badly : R.color.aqi_text_badly;
        } else {
            return isDark ? R.color.aqi_text_light_good : R.color.aqi_text_good;
        }
    }

    /**
     * Numbers the bands 1 to 6 in order, so 75 gives 2 and 301 gives 6; negative input keeps the
     * initial 1.
     */
    public static int getAqiLevel(int aqi) {
        int lvl = 1;
        if (aqi >= 0 && aqi <= 50) {
            lvl = 1;
        } else if (aqi > 50 && aqi <= 100) {
            lvl = 2;
        } else if (aqi > 100 && aqi <= 150) {
            lvl = 3;
        } else if (aqi > 150 && aqi <= 200) {
            lvl = 4;
        } else if (aqi > 200 && aqi <= 300) {
            lvl = 5;
        } else if (aqi > 300) {
            lvl = 6;
        }
        return lvl;
    }

    @DrawableRes
    public static int getAqiIconRes(int aqi) {
        if (aqi >= 0 && aqi <= 50) {
            return R.drawable.icon_level_1;
        } else if (aqi > 50 && aqi <= 100) {
            return R.drawable.icon_level_2;
        } else if (aqi > 100 && aqi <= 150) {
            return R.drawable.icon_level_3;
        } else if (aqi > 150 && aqi <= 200) {
            return R.drawable.icon_level_4;
        } else if (aqi > 200 && aqi <= 300) {
            return R.drawable.icon_level_5;
        } else if (aqi > 300) {
            return R.drawable.icon_level_6;
        } else {
            return R.drawable.icon_level_1;
        }
    }

    /**
     * Only four badges are used: the first two bands share aqi_badge_good, the next two share
     * aqi_badge_normal, 201–300 gives aqi_badge_easy and above 300 gives aqi_badge_middle.
     */
    @DrawableRes
    public static int getAqiBadgeRes(int aqi) {
        if (aqi >= 0 && aqi <= 50) {
            return R.drawable.aqi_badge_good;
        } else if (aqi > 50 && aqi <= 100) {
            return R.drawable.aqi_badge_good;
        } else if (aqi > 100 && aqi <= 150) {
            return R.drawable.aqi_badge_normal;
        } else if (aqi > 150 && aqi <= 200) {
            return R.drawable.aqi_badge_normal;
        } else if (aqi > 200 && aqi <= 300) {
            return R.drawable.aqi_badge_easy;
        } else if (aqi > 300) {
            return R.drawable.aqi_badge_middle;
        } else {
            return R.drawable.aqi_badge_good;
        }
    }

    @DrawableRes
    public static int getAqiBackgroundRes(int aqi) {
        if (aqi >= 0 && aqi <= 50) {
            return R.drawable.aqi_panel_good;
        } else if (aqi > 50 && aqi <= 100) {
            return R.drawable.aqi_panel_normal;
        } else if (aqi > 100 && aqi <= 150) {
            return R.drawable.aqi_panel_easy;
        } else if (aqi > 150 && aqi <= 200) {
            return R.drawable.aqi_panel_middle;
        } else if (aqi > 200 && aqi <= 300) {
            return R.drawable.aqi_panel_hard;
        } else if (aqi > 300) {
            return R.drawable.aqi_panel_badly;
        } else {
            return R.drawable.aqi_panel_good;
        }
    }

    /**
     * The 151–200 band uses face_normal2, the same face getLevelFaceRes gives for level 3.
     */
    @DrawableRes
    public static int getAqiFaceRes(int aqi) {
        if (aqi >= 0 && aqi <= 50) {
            return R.drawable.face_good;
        } else if (aqi > 50 && aqi <= 100) {
            return R.drawable.face_normal;
        } else if (aqi > 100 && aqi <= 150) {
            return R.drawable.face_easy;
        } else if (aqi > 150 && aqi <= 200) {
            return R.drawable.face_normal2;
        } else if (aqi > 200 && aqi <= 300) {
            return R.drawable.face_hard;
        } else if (aqi > 300) {
            return R.drawable.face_badly;
        } else {
            return R.drawable.face_good;
        }
    }

    /**
     * Levels 0–5 follow the same face order as the six bands of getAqiFaceRes; any other level
     * keeps the initial face_good because the switch has no default.
     */
    @DrawableRes
    public static int getLevelFaceRes(int level) {
        int faceRes = R.drawable.face_good;
        switch (level) {
            case 0:
                faceRes = R.drawable.face_good;
                break;
            case 1:
                faceRes = R.drawable.face_normal;
                break;
            case 2:
                faceRes = R.drawable.face_easy;
                break;
            case 3:
                faceRes = R.drawable.face_normal2;
                break;
            case 4:
                faceRes = R.drawable.face_hard;
                break;
            case 5:
                faceRes = R.drawable.face_badly;
                break;
        }
        return faceRes;
    }

    /**
     * Returns fixed string literals rather than string resources. Negative input keeps the initial
     * string, which differs from the 0–50 text.
     */
    public static String getAqiLevelText(int aqi) {
        String text = "\u5176\u4ED6";
        if (aqi >= 0 && aqi <= 50) {
            text = "\u4F18";
        } else if (aqi > 50 && aqi <= 100) {
            text = "\u826F";
        } else if (aqi > 100 && aqi <= 150) {
            text = "\u8F7B\u5EA6";
        } else if (aqi > 150 && aqi <= 200) {
            text = "\u4E2D\u5EA6";
        } else if (aqi > 200 && aqi <= 300) {
            text = "\u91CD\u5EA6";
        } else if (aqi > 300) {
            text = "\u4E25\u91CD";
        }
        return text;
    }

    /**
     * Gives the same six strings as getAqiLevelText, keyed by level 0–5; other levels return the
     * initial string.
     */
    public static String getLevelText(int level) {
        String text = "\u5176\u4ED6";
        switch (level) {
            case 0:
                text = "\u4F18";
                break;
            case 1:
                text = "\u826F";
                break;
            case 2:
                text = "\u8F7B\u5EA6";
                break;
            case 3:
                text = "\u4E2D\u5EA6";
                break;
            case 4:
                text = "\u91CD\u5EA6";
                break;
            case 5:
                text = "\u4E25\u91CD";
                break;
        }
        return text;
    }

    public static int getAqiLevelColor(int aqi) {
        int color = 0xFF48B885;
        if (aqi >= 0 && aqi <= 50) {
            color = 0xFF48B885;
        } else if (aqi > 50 && aqi <= 100) {
            color = 0xFFF0B82C;
        } else if (aqi > 100 && aqi <= 150) {
            color = 0xFFF29E3F;
        } else if (aqi > 150 && aqi <= 200) {
            color = 0xFFE95E5E;
        } else if (aqi > 200 && aqi <= 300) {
            color = 0xFF9269BD;
        } else if (aqi > 300) {
            color = 0xFF8E3F6B;
        }
        return color;
    }

    public static int getLevelColor(int level) {
        int color = 0xFF48B885;
        switch (level) {
            case 0:
                color = 0xFF48B885;
                break;
            case 1:
                color = 0xFFF0B82C;
                break;
            case 2:
                color = 0xFFF29E3F;
                break;
            case 3:
                color = 0xFFE95E5E;
                break;
            case 4:
                color = 0xFF9269BD;
                break;
            case 5:
                color = 0xFF8E3F6B;
                break;
            default:
                color = 0xFF48B885;
                break;
        }
        return color;
    }

    /**
     * A separate per-band ARGB palette, unrelated to the resource ids from getAqiColorRes.
     */
    public static int getAqiBackgroundColor(int aqi) {
        int color = 0xFF81C4F3;
        if (aqi >= 0 && aqi <= 50) {
            color = 0xFF81C4F3;
        } else if (aqi > 50 && aqi <= 100) {
            color = 0xFF98BFE3;
        } else if (aqi > 100 && aqi <= 150) {
            color = 0xFFE6CAB4;
        } else if (aqi > 150 && aqi <= 200) {
            color = 0xFFABC7DF;
        } else if (aqi > 200 && aqi <= 300) {
            color = 0xFFBAC1DF;
        } else if (aqi > 300) {
            color = 0xFFC5B3B9;
        }
        return color;
    }

    /**
     * Per-band ARGB line colors; negative input keeps the first-band value.
     */
    public static int getAqiLineColor(int aqi) {
        int color = 0xFF55CBBC;
        if (aqi >= 0 && aqi <= 50) {
            color = 0xFF55CBBC;
        } else if (aqi > 50 && aqi <= 100) {
            color = 0xFFCDA339;
        } else if (aqi > 100 && aqi <= 150) {
            color = 0xFFC26A2F;
        } else if (aqi > 150 && aqi <= 200) {
            color = 0xFFB15A5A;
        } else if (aqi > 200 && aqi <= 300) {
            color = 0xFF8A6CDA;
        } else if (aqi > 300) {
            color = 0xFF7B50A7;
        }
        return color;
    }

    /**
     * The AQI value only selects one of six format resources. pm25, boxed to Integer, is the only
     * format argument, so placeholders in those resources can refer only to it. String.format uses
     * the default locale.
     */
    public static String getAqiDescription(Context context, int aqi, int pm25) {
        String format = context.getString(R.string.air_life_aqi_desc_level_1);
        if (aqi >= 0 && aqi <= 50) {
            format = context.getString(R.string.air_life_aqi_desc_level_1);
        } else if (aqi > 50 && aqi <= 100) {
            format = context.getString(R.string.air_life_aqi_desc_level_2);
        } else if (aqi > 100 && aqi <= 150) {
            format = context.getString(R.string.air_life_aqi_desc_level_3);
        } else if (aqi > 150 && aqi <= 200) {
            format = context.getString(R.string.air_life_aqi_desc_level_4);
        } else if (aqi > 200 && aqi <= 300) {
            format = context.getString(R.string.air_life_aqi_desc_level_5);
        } else if (aqi > 300) {
            format = context.getString(R.string.air_life_aqi_desc_level_6);
        }
        return String.format(format, new Integer(pm25));
    }

    /**
     * Uses the same band split as getAqiIconRes but returns the level_dark_* drawables.
     */
    @DrawableRes
    public static int getAqiAltIconRes(int aqi) {
        if (aqi >= 0 && aqi <= 50) {
            return R.drawable.level_dark_1;
        } else if (aqi > 50 && aqi <= 100) {
            return R.drawable.level_dark_2;
        } else if (aqi > 100 && aqi <= 150) {
            return R.drawable.level_dark_3;
        } else if (aqi > 150 && aqi <= 200) {
            return R.drawable.level_dark_4;
        } else if (aqi > 200 && aqi <= 300) {
            return R.drawable.level_dark_5;
        } else if (aqi > 300) {
            return R.drawable.level_dark_6;
        } else {
            return R.drawable.level_dark_1;
        }
    }

    /**
     * Mixes two sets: the first two bands return air_good and air_normal, the rest return
     * level_light_3 to level_light_6. Negative input gets level_light_default instead of the first
     * band's icon.
     */
    @DrawableRes
    public static int getAqiPlainIconRes(int aqi) {
        if (aqi >= 0 && aqi <= 50) {
            return R.drawable.air_good;
        } else if (aqi > 50 && aqi <= 100) {
            return R.drawable.air_normal;
        } else if (aqi > 100 && aqi <= 150) {
            return R.drawable.level_light_3;
        } else if (aqi > 150 && aqi <= 200) {
            return R.drawable.level_light_4;
        } else if (aqi > 200 && aqi <= 300) {
            return R.drawable.level_light_5;
        } else if (aqi > 300) {
            return R.drawable.level_light_6;
        } else {
            return R.drawable.level_light_default;
        }
    }
}
