/*
 * Converts raw weather values into display strings or numbers and maps weather codes to drawable
 * resource ids. The two unit enums pair each unit with name and symbol string resources and a
 * short tag; formatTemp and formatSpeed read the symbol from them. Speed input is taken as metres
 * per second, since every other unit is derived from it. convertSpeed repeats the arithmetic and
 * band limits of formatSpeed but returns numbers, so the two must change together. The four icon
 * methods share one code grouping and differ in which drawable set they return.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.R;
import android.content.Context;
import android.text.TextUtils;

/** 天气工具类，用于根据天气和网络请求返回的内容相关工具方法 */
public class WeatherUtil
{

	/**
	 * Temperature units; each constant carries the string resource ids for its display name and
	 * symbol and the tag returned by getHttpTag, "c" or "f".
	 */
	public enum UNIT_TEMP
	{
		CENTIGRADE(R.string.unit_temp_c_name, R.string.unit_temp_c_symbol, "c"), //
		FAHENHEIT(R.string.unit_temp_f_name, R.string.unit_temp_f_symbol, "f");

		private int mNameId;
		private int mUnitSymbolId;
		private String mHttpTag;

		private UNIT_TEMP(int nameId, int unitSymbolId, String httpTag)
		{
			this.mNameId = nameId;
			this.mUnitSymbolId = unitSymbolId;
			this.mHttpTag = httpTag;
		}

		public String getSymbol(Context context)
		{
			String unitSymbol = context.getResources().getString(mUnitSymbolId);
			// Both an empty resource and the literal text "null" come back as "", so callers can
			// append the result without checks.
			return isNullOrEmpty(unitSymbol) ? "" : unitSymbol;
		}

		public String getName(Context context)
		{
			String unitName = context.getResources().getString(mNameId);
			return isNullOrEmpty(unitName) ? "" : unitName;
		}

		public String getHttpTag()
		{
			return mHttpTag;
		}
	}

	/**
	 * Speed units; five turn a metres-per-second value into a number, while DESCRIP_HK turns it
	 * into a text label from a string array in formatSpeed or a label index in convertSpeed.
	 */
	public enum UNIT_SPEED
	{
		BEAUFORT_SCALE(R.string.unit_speed_beaufort_name, R.string.unit_speed_beaufort_symbol, "beau"), //
		KILOMETERS_PER_HOUR(R.string.unit_speed_kmh_name, R.string.unit_speed_kmh_symbol, "kmh"), //
		MILES_PER_HOUR(R.string.unit_speed_mph_name, R.string.unit_speed_mph_symbol, "mph"), //
		METERS_PER_SECOND(R.string.unit_speed_ms_name, R.string.unit_speed_ms_symbol, "ms"), //
		KNOT(R.string.unit_speed_knot_name, R.string.unit_speed_knot_symbol, "knot"), //
		DESCRIP_HK(R.string.unit_speed_hk_name, R.string.unit_speed_hk_symbol, "hk");

		private int mNameId;
		private int mUnitSymbolId;
		private String mHttpTag;

		private UNIT_SPEED(int nameId, int unitSymbolId, String httpTag)
		{
			this.mNameId = nameId;
			this.mUnitSymbolId = unitSymbolId;
			this.mHttpTag = httpTag;
		}

		public String getSymbol(Context context)
		{
			String unitSymbol = context.getResources().getString(mUnitSymbolId);
			return isNullOrEmpty(unitSymbol) ? "" : unitSymbol;
		}

		public String getName(Context context)
		{
			String unitName = context.getResources().getString(mNameId);
			return isNullOrEmpty(unitName) ? "" : unitName;
		}

		public String getHttpTag()
		{
			return mHttpTag;
		}
	}

	/**
	 * Treats value as Celsius and truncates it toward zero with an int cast before any conversion,
	 * so 25.9 shows as 25 and -3.7 as -3.
	 */
	public static String formatTemp(final double value, final boolean hasUnit, final WeatherUtil.UNIT_TEMP unitTemp, final Context context)
	{
		if (unitTemp == null)
		{
			// Without a unit the bare integer is returned, with no trailing space.
			return "" + (int) value;
		}
		else
		{
			String unit = "";
			if (hasUnit)
			{
				// With hasUnit false the symbol stays "" but the switch still appends a space, so
				// 25 in CENTIGRADE gives "25 ".
				unit = unitTemp.getSymbol(context);
			}
			switch (unitTemp)
			{
				case CENTIGRADE:
					// Celsius
					return "" + (int) value + " " + unit;
				// Converts the truncated Celsius value and rounds: 25.6 becomes 25, then 25 * 1.8
				// + 32 = 77.0, rounded to 77; -0.5 truncates to 0 and gives 32.
				case FAHENHEIT:
					// C x 1.8 + 32 = F
					return "" + Math.round((((int) value) * 1.8f + 32)) + " " + unit;
				default:
					return "" + (int) value + " " + unit;
			}
		}
	}

	/**
	 * The numeric units are rounded to one decimal and the symbol is appended with no space,
	 * unlike formatTemp; a null unit returns Double.toString of the raw value, e.g. "3.0".
	 */
	public static String formatSpeed(final double value, final boolean hasUnit, final Context context, final UNIT_SPEED unitSpeed)
	{
		if (unitSpeed == null)
		{
			return "" + value;
		}
		else
		{
			String unit = "";
			if (hasUnit)
			{
				unit = unitSpeed.getSymbol(context);
			}
			// Only DESCRIP_HK fills beaufortScales and only BEAUFORT_SCALE sets beaufortIndex; the
			// other cases return before using either.
			String[] beaufortScales = null;
			int beaufortIndex = 0;
			switch (unitSpeed)
			{
				// Rounds to one decimal by scaling: 3.46 * 10 = 34.6, rounded to 35, divided by
				// 10f gives 3.5.
				case METERS_PER_SECOND:
					// m/s
					return "" + (Math.round(value * 10) / 10f) + unit;
				// For example 5 m/s times 3.6 gives 18.0.
				case KILOMETERS_PER_HOUR:
					// 1m/s = 1/1000 * 1/(1/3600) , 3600 means 1*60*60
					// minutes*second
					return "" + (Math.round((value * 3.6f) * 10) / 10f) + unit;
				case MILES_PER_HOUR:
					// Metres per hour divided by the metres in a mile: 10 m/s gives 22.369, shown
					// as 22.4.
					return "" + (Math.round((value * 3600 / 1609.344f) * 10) / 10f) + unit;
				case KNOT:
					// Same as the mile case with 1852 metres per nautical mile: 10 m/s gives
					// 19.438, shown as 19.4.
					return "" + (Math.round((value * 3600 / 1852.0f) * 10) / 10f) + unit;
				case BEAUFORT_SCALE:
					// Picks one of 18 bands, 0 to 17; each lower bound is inclusive and each upper
					// bound exclusive, so 8.0 m/s gives 5 and 7.99 gives 4. A NaN value fails
					// every test and stays at 0.
					if (value < 0.3f)
					{
						beaufortIndex = 0;
					}
					else if (0.3f <= value && value < 1.6f)
					{
						beaufortIndex = 1;
					}
					else if (1.6f <= value && value < 3.4f)
					{
						beaufortIndex = 2;
					}
					else if (3.4f <= value && value < 5.5f)
					{
						beaufortIndex = 3;
					}
					else if (5.5f <= value && value < 8f)
					{
						beaufortIndex = 4;
					}
					else if (8f <= value && value < 10.8f)
					{
						beaufortIndex = 5;
					}
					else if (10.8f <= value && value < 13.9f)
					{
						beaufortIndex = 6;
					}
					else if (13.9f <= value && value < 17.2f)
					{
						beaufortIndex = 7;
					}
					else if (17.2f <= value && value < 20.8f)
					{
						beaufortIndex = 8;
					}
					else if (20.8f <= value && value < 24.5f)
					{
						beaufortIndex = 9;
					}
					else if (24.5f <= value && value < 28.5f)
					{
						beaufortIndex = 10;
					}
					else if (28.5f <= value && value < 32.7f)
					{
						beaufortIndex = 11;
					}
					else if (32.7f <= value && value < 37)
					{
						beaufortIndex = 12;
					}
					else if (37 <= value && value < 41.5f)
					{
						beaufortIndex = 13;
					}
					else if (41.5f <= value && value < 46.2f)
					{
						beaufortIndex = 14;
					}
					else if (46.2f <= value && value < 51)
					{
						beaufortIndex = 15;
					}
					else if (51 <= value && value < 56.1f)
					{
						beaufortIndex = 16;
					}
					else if (56.1f <= value)
					{
						beaufortIndex = 17;
					}
					// The band number is followed directly by the symbol, with no space.
					return beaufortIndex + unit;
				case DESCRIP_HK:

					// Converts to kilometres per hour and rounds to a whole number before banding,
					// so 10 m/s gives 36 and then the fourth label; Math.round of NaN is 0, giving
					// the first label.
					long speedHK = Math.round(value * 3.6f);

					// The string array must hold at least eight entries, since the top band reads
					// index 7.
					beaufortScales = context.getResources().getStringArray(R.array.units_hk_description);
					String beaufortResultStr = "";
					// Bands in km/h: below 2, 2 to 12, 13 to 30, 31 to 40, 41 to 62, 63 to 87, 88
					// to 117, and 118 or more.
					if (speedHK < 2)
					{
						beaufortResultStr = beaufortScales[0];
					}
					else if (2 <= speedHK && speedHK < 13)
					{
						beaufortResultStr = beaufortScales[1];
					}
					else if (13 <= speedHK && speedHK < 31)
					{
						beaufortResultStr = beaufortScales[2];
					}
					else if (31 <= speedHK && speedHK < 41)
					{
						beaufortResultStr = beaufortScales[3];
					}
					else if (41 <= speedHK && speedHK < 63)
					{
						beaufortResultStr = beaufortScales[4];
					}
					else if (63 <= speedHK && speedHK < 88)
					{
						beaufortResultStr = beaufortScales[5];
					}
					else if (88 <= speedHK && speedHK < 118)
					{
						beaufortResultStr = beaufortScales[6];
					}
					else if (118 <= speedHK)
					{
						beaufortResultStr = beaufortScales[7];
					}
					return beaufortResultStr + unit;
			}
			// Fallback for a constant with no case above; each of the six current constants
			// returns earlier.
			return value + unit;
		}
	}

	/**
	 * Numeric counterpart of formatSpeed with the same conversions, rounding and band limits.
	 * BEAUFORT_SCALE returns the band number 0 to 17 and DESCRIP_HK returns the label index 0 to 7
	 * instead of the text; a null unit returns value unchanged.
	 */
	public static double convertSpeed(double value, UNIT_SPEED unitSpeed, final Context context)
	{
		if (unitSpeed == null)
		{
			return value;
		}
		else
		{
			int beaufortIndex = 0;
			switch (unitSpeed)
			{
				// The float quotient is widened to double, so a result such as 22.4f comes back as
				// about 22.399999618530273 rather than exactly 22.4.
				case METERS_PER_SECOND:
					// m/s
					return Math.round(value * 10) / 10f;
				case KILOMETERS_PER_HOUR:
					// 1m/s = 1/1000 * 1/(1/3600) , 3600 means 1*60*60
					// minutes*second
					return Math.round((value * 3.6f) * 10) / 10f;
				case MILES_PER_HOUR:
					return Math.round((value * 3600 / 1609.344f) * 10) / 10f;
				case KNOT:
					return Math.round((value * 3600 / 1852.0f) * 10) / 10f;
				case BEAUFORT_SCALE:
					if (value < 0.3f)
					{
						beaufortIndex = 0;
					}
					else if (0.3f <= value && value < 1.6f)
					{
						beaufortIndex = 1;
					}
					else if (1.6f <= value && value < 3.4f)
					{
						beaufortIndex = 2;
					}
					else if (3.4f <= value && value < 5.5f)
					{
						beaufortIndex = 3;
					}
					else if (5.5f <= value && value < 8f)
					{
						beaufortIndex = 4;
					}
					else if (8f <= value && value < 10.8f)
					{
						beaufortIndex = 5;
					}
					else if (10.8f <= value && value < 13.9f)
					{
						beaufortIndex = 6;
					}
					else if (13.9f <= value && value < 17.2f)
					{
						beaufortIndex = 7;
					}
					else if (17.2f <= value && value < 20.8f)
					{
						beaufortIndex = 8;
					}
					else if (20.8f <= value && value < 24.5f)
					{
						beaufortIndex = 9;
					}
					else if (24.5f <= value && value < 28.5f)
					{
						beaufortIndex = 10;
					}
					else if (28.5f <= value && value < 32.7f)
					{
						beaufortIndex = 11;
					}
					else if (32.7f <= value && value < 37)
					{
						beaufortIndex = 12;
					}
					else if (37 <= value && value < 41.5f)
					{
						beaufortIndex = 13;
					}
					else if (41.5f <= value && value < 46.2f)
					{
						beaufortIndex = 14;
					}
					else if (46.2f <= value && value < 51)
					{
						beaufortIndex = 15;
					}
					else if (51 <= value && value < 56.1f)
					{
						beaufortIndex = 16;
					}
					else if (56.1f <= value)
					{
						beaufortIndex = 17;
					}
					return beaufortIndex;
				// Calls context.getResources(), so context must not be null for this unit, while
				// the other units do not use it.
				case DESCRIP_HK:

					long speedHK = Math.round(value * 3.6f);

					beaufortIndex = 0;
					String[] beaufortScales = context.getResources().getStringArray(R.array.units_hk_description);
					if (speedHK < 2)
					{
						beaufortIndex = 0;
					}
					else if (2 <= speedHK && speedHK < 13)
					{
						beaufortIndex = 1;
					}
					else if (13 <= speedHK && speedHK < 31)
					{
						beaufortIndex = 2;
					}
					else if (31 <= speedHK && speedHK < 41)
					{
						beaufortIndex = 3;
					}
					else if (41 <= speedHK && speedHK < 63)
					{
						beaufortIndex = 4;
					}
					else if (63 <= speedHK && speedHK < 88)
					{
						beaufortIndex = 5;
					}
					else if (88 <= speedHK && speedHK < 118)
					{
						beaufortIndex = 6;
					}
					else if (118 <= speedHK)
					{
						beaufortIndex = 7;
					}
					// Index 0 to 7, in the same order as the labels formatSpeed reads from the
					// string array.
					return beaufortIndex;
			}
			return value;
		}
	}

	/**
	 * True for null, for "", and for the exact four-letter text "null"; the comparison is
	 * case-sensitive, so "NULL" returns false.
	 */
	public static boolean isNullOrEmpty(String string)
	{
		return TextUtils.isEmpty(string) ? true : "null".equals(string);
	}

	/** Returns the drawable resource id for a weather code, using the day or night variant where one exists. */
	public static int getWeatherIcon(int weatherCode, boolean daytime)
	{
		// Several codes share one icon: 0 and 30, 1 and 31, 3 and 33, 13 and 34, 18 and 32, 20 and
		// 36, 10 and 11, 45 and 46. Only the first six of those pairs use daytime to choose a
		// night variant; for example code 30 with daytime false returns weather_0_night.
		switch (weatherCode)
		{
			case 0:
			case 30:
				return daytime ? R.drawable.weather_0 : R.drawable.weather_0_night;
			case 1:
			case 31:
				return daytime ? R.drawable.weather_1 : R.drawable.weather_1_night;
			case 2:
				return R.drawable.weather_2;
			case 3:
			case 33:
				return daytime ? R.drawable.weather_3 : R.drawable.weather_3_night;
			case 4:
				return R.drawable.weather_4;
			case 5:
				return R.drawable.weather_5;
			case 6:
				return R.drawable.weather_6;
			case 7:
				return R.drawable.weather_7;
			case 8:
				return R.drawable.weather_8;
			case 9:
				return R.drawable.weather_9;
			case 10:
			case 11:
				return R.drawable.weather_10;
			case 13:
			case 34:
				return daytime ? R.drawable.weather_13 : R.drawable.weather_13_night;
			case 14:
				return R.drawable.weather_14;
			case 15:
				return R.drawable.weather_15;
			case 16:
				return R.drawable.weather_16;
			case 17:
				return R.drawable.weather_17;
			case 18:
			case 32:
				return daytime ? R.drawable.weather_18 : R.drawable.weather_18_night;
			case 19:
				return R.drawable.weather_19;
			case 20:
			case 36:
				return daytime ? R.drawable.weather_20 : R.drawable.weather_20_night;
			case 21:
				return R.drawable.weather_21;
			case 29:
				return R.drawable.weather_29;
			case 35:
				return R.drawable.weather_35;
			case 45:
			case 46:
				return R.drawable.weather_45;
			// Covers unlisted codes 12, 22 to 28, 37 to 44, anything above 46 and negative codes.
			default:
				return R.drawable.weather_unknown;
		}
	}

	/** Returns the drawable resource id for a weather code from the large icon set. */
	public static int getWeatherIconLarge(int weatherCode, boolean daytime)
	{
		// Uses the same code grouping and day or night rule as getWeatherIcon, so a code added to
		// one of the four methods still returns the unknown icon in the others until added there
		// too.
		switch (weatherCode)
		{
			case 0:
			case 30:
				return daytime ? R.drawable.weather_large_0 : R.drawable.weather_large_0_night;
			case 1:
			case 31:
				return daytime ? R.drawable.weather_large_1 : R.drawable.weather_large_1_night;
			case 2:
				return R.drawable.weather_large_2;
			case 3:
			case 33:
				return daytime ? R.drawable.weather_large_3 : R.drawable.weather_large_3_night;
			case 4:
				return R.drawable.weather_large_4;
			case 5:
				return R.drawable.weather_large_5;
			case 6:
				return R.drawable.weather_large_6;
			case 7:
				return R.drawable.weather_large_7;
			case 8:
				return R.drawable.weather_large_8;
			case 9:
				return R.drawable.weather_large_9;
			case 10:
			case 11:
				return R.drawable.weather_large_10;
			case 13:
			case 34:
				return daytime ? R.drawable.weather_large_13 : R.drawable.weather_large_13_night;
			case 14:
				return R.drawable.weather_large_14;
			case 15:
				return R.drawable.weather_large_15;
			case 16:
				return R.drawable.weather_large_16;
			case 17:
				return R.drawable.weather_large_17;
			case 18:
			case 32:
				return daytime ? R.drawable.weather_large_18 : R.drawable.weather_large_18_night;
			case 19:
				return R.drawable.weather_large_19;
			case 20:
			case 36:
				return daytime ? R.drawable.weather_large_20 : R.drawable.weather_20_night;
			case 21:
				return R.drawable.weather_21;
			case 29:
				return R.drawable.weather_large_29;
			case 35:
				return R.drawable.weather_large_35;
			case 45:
			case 46:
				return R.drawable.weather_large_45;
			default:
				return R.drawable.weather_unknown;
		}
	}

	/** Returns the drawable resource id for a weather code from the small icon set. */
	public static int getWeatherIconSmall(int weatherCode, boolean daytime)
	{
		// Same grouping and day or night rule as getWeatherIcon, returning ids for the small set.
		switch (weatherCode)
		{
			case 0:
			case 30:
				return daytime ? R.drawable.weather_small_0 : R.drawable.weather_small_0_night;
			case 1:
			case 31:
				return daytime ? R.drawable.weather_small_1 : R.drawable.weather_small_1_night;
			case 2:
				return R.drawable.weather_small_2;
			case 3:
			case 33:
				return daytime ? R.drawable.weather_small_3 : R.drawable.weather_small_3_night;
			case 4:
				return R.drawable.weather_small_4;
			case 5:
				return R.drawable.weather_small_5;
			case 6:
				return R.drawable.weather_small_6;
			case 7:
				return R.drawable.weather_small_7;
			case 8:
				return R.drawable.weather_small_8;
			case 9:
				return R.drawable.weather_small_9;
			case 10:
			case 11:
				return R.drawable.weather_small_10;
			case 13:
			case 34:
				return daytime ? R.drawable.weather_small_13 : R.drawable.weather_small_13_night;
			case 14:
				return R.drawable.weather_small_14;
			case 15:
				return R.drawable.weather_small_15;
			case 16:
				return R.drawable.weather_small_16;
			case 17:
				return R.drawable.weather_small_17;
			case 18:
			case 32:
				return daytime ? R.drawable.weather_small_18 : R.drawable.weather_small_18_night;
			case 19:
				return R.drawable.weather_small_19;
			case 20:
			case 36:
				return daytime ? R.drawable.weather_20 : R.drawable.weather_small_20_night;
			case 21:
				return R.drawable.weather_21;
			case 29:
				return R.drawable.weather_small_29;
			case 35:
				return R.drawable.weather_small_35;
			case 45:
			case 46:
				return R.drawable.weather_45;
			default:
				return R.drawable.weather_unknown;
		}
	}

	/** Returns the drawable resource id for a weather code from the alternative icon set. */
	public static int getWeatherIconAlt(int weatherCode, boolean daytime)
	{
		// Same grouping and day or night rule as getWeatherIcon, returning ids for the alternative
		// set.
		switch (weatherCode)
		{
			case 0:
			case 30:
				return daytime ? R.drawable.weather_alt_0 : R.drawable.weather_alt_0_night;
			case 1:
			case 31:
				return daytime ? R.drawable.weather_alt_1 : R.drawable.weather_alt_1_night;
			case 2:
				return R.drawable.weather_alt_2;
			case 3:
			case 33:
				return daytime ? R.drawable.weather_alt_3 : R.drawable.weather_alt_3_night;
			case 4:
				return R.drawable.weather_alt_4;
			case 5:
				return R.drawable.weather_alt_5;
			case 6:
				return R.drawable.weather_alt_6;
			case 7:
				return R.drawable.weather_alt_7;
			case 8:
				return R.drawable.weather_alt_8;
			case 9:
				return R.drawable.weather_alt_9;
			case 10:
			case 11:
				return R.drawable.weather_alt_10;
			case 13:
			case 34:
				return daytime ? R.drawable.weather_alt_13 : R.drawable.weather_alt_13_night;
			case 14:
				return R.drawable.weather_alt_14;
			case 15:
				return R.drawable.weather_alt_15;
			case 16:
				return R.drawable.weather_alt_16;
			case 17:
				return R.drawable.weather_alt_17;
			case 18:
			case 32:
				return daytime ? R.drawable.weather_alt_18 : R.drawable.weather_alt_18_night;
			case 19:
				return R.drawable.weather_alt_19;
			case 20:
			case 36:
				return daytime ? R.drawable.weather_20 : R.drawable.weather_alt_20_night;
			case 21:
				return R.drawable.weather_21;
			case 29:
				return R.drawable.weather_alt_29;
			case 35:
				return R.drawable.weather_alt_35;
			case 45:
			case 46:
				return R.drawable.weather_45;
			default:
				return R.drawable.weather_unknown;
		}
	}
}
