/*
 * Turns stored unit preferences into converted values and labels for weather display. Each
 * preference is a symbol string saved through Gl, and its position in the matching resource array
 * picks the conversion branch. Temperature, distance and pressure branches expect Integer input,
 * while speed expects Double. getValueOfUnit first fills any empty preference with the array's
 * first symbol through initPrefrence. The other getters read preferences as they are, and when the
 * stored symbol is absent from the array they return an empty string or the index-0 label.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.util.LocaleUtil.UnitType;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.Arrays;
import java.util.List;

public class ResProvider {
	/**
	 * 将描述的首字母转为大写
	 */
	public static String getWeatherDescribe(String weatherDescribe) {
		// Throws on an empty or null string. For example, "sunny" becomes "Sunny".
		String firstChar = weatherDescribe.substring(0, 1);
		firstChar = firstChar.toUpperCase();
		String lastAlphabet = weatherDescribe.substring(1, weatherDescribe.length());
		weatherDescribe = firstChar + lastAlphabet;
		return weatherDescribe;
	}

	/**
	 * Returns the stored symbol for the given type, and "" for any other type string.
	 */
	public static String getUnit(String type) {
		String result = "";

		if ("unit_degree".equals(type)) {
			result = Gl.getUnits(LocaleUtil.UnitType.Temperature.name());
		} else if ("unit_distance".equals(type)) {
			result = Gl.getUnits(LocaleUtil.UnitType.Length.name());
		} else if ("unit_speed".equals(type)) {
			result = Gl.getUnits(LocaleUtil.UnitType.Speed.name());

			String[] temp = Gl.getAppContext().getResources().getStringArray(R.array.units_speed_symbol);
			List<String> tempSymbols = Arrays.asList(temp);
			// Speed index 0 shows the voice_level string instead of a symbol, and index 5 (the
			// text-description mode) shows no unit, since getValueOfUnit already returns words
			// there.
			if (tempSymbols.get(0).equals(result)) {
				result = Gl.getAppContext().getResources().getString(R.string.voice_level);
			} else if (tempSymbols.get(5).equals(result)) {
				result = "";
			}
		} else if ("unit_pressure".equals(type)) {
			result = Gl.getUnits(LocaleUtil.UnitType.Pressure.name());
		}

		return result;
	}

	/**
	 * 为未设置的单位写入默认值
	 */
	public static void initPrefrence() {

		// Starts at 1, so the UnitType constant with ordinal 0 is never filled. Ordinals matching
		// none of the four branches are saved as "".
		for (int i = 1; i < UnitType.values().length; i++) {
			String value = Gl.getUnits(UnitType.values()[i].name());
			// Only missing or empty preferences are written, so values the user has already chosen
			// are kept.
			if (value == null || "".equals(value)) {
				String unit = "";
				if (i == UnitType.Temperature.ordinal()) {
					unit = Gl.getAppContext().getResources().getStringArray(R.array.units_temperature_symbol)[0];
				} else if (i == UnitType.Speed.ordinal()) {
					unit = Gl.getAppContext().getResources().getStringArray(R.array.units_speed_symbol)[0];
				} else if (i == UnitType.Pressure.ordinal()) {
					unit = Gl.getAppContext().getResources().getStringArray(R.array.units_pressure_symbol)[0];
				} else if (i == UnitType.Length.ordinal()) {
					unit = Gl.getAppContext().getResources().getStringArray(R.array.units_length_symbol)[0];
				}
				Gl.setUnits(UnitType.values()[i].name(), unit);
			}
		}
	}

	/**
	 * 按当前设置的单位换算数值
	 *
	 * @param units
	 *            单位类型
	 * @param v
	 *            原始数值
	 * @return String
	 */
	public static String getValueOfUnit(String units, Object v) {
		initPrefrence();
		String result = "";
		if ("unit_degree".equals(units)) {
			String unit = Gl.getUnits(UnitType.Temperature.name());
			String[] units_temperature_symbol = Gl.getAppContext().getResources().getStringArray(R.array.units_temperature_symbol);
			List<String> tempSymbols = Arrays.asList(units_temperature_symbol);
			// A symbol missing from the array leaves result as "". The cast below throws
			// ClassCastException unless v is an Integer. For example, 20 in Fahrenheit mode gives
			// round(68.0) = "68".
			if (tempSymbols.contains(unit)) {
				int index = tempSymbols.indexOf(unit);
				switch (index) {
				// 摄氏
				case 0:
					result = v + "";
					break;
				// 华氏
				case 1:
					result = (Math.round((Integer) v * 1.8f + 32)) + "";
					break;
				}
			}
		} else if ("unit_distance".equals(units)) {
			String unit = Gl.getUnits(UnitType.Length.name());
			String[] units_length_symbol = Gl.getAppContext().getResources().getStringArray(R.array.units_length_symbol);
			List<String> tempSymbols = Arrays.asList(units_length_symbol);
			if (tempSymbols.contains(unit)) {
				int index = tempSymbols.indexOf(unit);
				switch (index) {
				// 公制
				case 0:
					// Integer metres are divided into float kilometres or miles. For example, 2500
					// gives "2.5", and 1609 in miles gives about "0.99976".
					result = (Integer) v / 1000f + "";
					break;
				// 英制
				case 1:
					result = (Integer) v / 1609.344f + "";
					break;
				}
			}
		} else if ("unit_speed".equals(units)) {
			String unit = Gl.getUnits(UnitType.Speed.name());
			String[] units_speed_symbol = Gl.getAppContext().getResources().getStringArray(R.array.units_speed_symbol);
			List<String> tempSymbols = Arrays.asList(units_speed_symbol);
			if (tempSymbols.contains(unit)) {
				int index = tempSymbols.indexOf(unit);
				switch (index) {
				// 风级
				case 0:
					// Input is metres per second, and each band's lower bound is inclusive. For
					// example, 5.0 falls in [3.4, 5.5), giving level 3, and anything from 56.1 up
					// gives 17.
					double metersPerSecond = (Double) v;
					int windLevel = 0;
					if (metersPerSecond < 0.3f) {
						windLevel = 0;
					} else if (metersPerSecond >= 0.3f && metersPerSecond < 1.6f) {
						windLevel = 1;
					} else if (metersPerSecond >= 1.6f && metersPerSecond < 3.4f) {
						windLevel = 2;
					} else if (metersPerSecond >= 3.4f && metersPerSecond < 5.5) {
						windLevel = 3;
					} else if (metersPerSecond >= 5.5 && metersPerSecond < 8) {
						windLevel = 4;
					} else if (metersPerSecond >= 8 && metersPerSecond < 10.8f) {
						windLevel = 5;
					} else if (metersPerSecond >= 10.8f && metersPerSecond < 13.9f) {
						windLevel = 6;
					} else if (metersPerSecond >= 13.9f && metersPerSecond < 17.2f) {
						windLevel = 7;

					} else if (metersPerSecond >= 17.2f && metersPerSecond < 20.8f) {
						windLevel = 8;
					} else if (metersPerSecond >= 20.8f && metersPerSecond < 24.5) {
						windLevel = 9;
					} else if (metersPerSecond >= 24.5 && metersPerSecond < 28.5) {
						windLevel = 10;
					} else if (metersPerSecond >= 28.5 && metersPerSecond < 32.7f) {
						windLevel = 11;
					} else if (metersPerSecond >= 32.7f && metersPerSecond < 37.0) {
						windLevel = 12;
					} else if (metersPerSecond >= 37.0 && metersPerSecond < 41.5) {
						windLevel = 13;
					} else if (metersPerSecond >= 41.5 && metersPerSecond < 46.2f) {
						windLevel = 14;
					} else if (metersPerSecond >= 46.2f && metersPerSecond < 51.0) {
						windLevel = 15;
					} else if (metersPerSecond >= 51.0 && metersPerSecond < 56.1f) {
						windLevel = 16;
					} else if (metersPerSecond >= 56.1f) {
						windLevel = 17;
					}
					result = windLevel + "";
					break;
				// 公制
				case 1:
					// Rounds to one decimal place by scaling by ten. For example, 5.0 m/s × 3.6 =
					// 18.0, which rounds to 180 and prints as "18.0". The float constant 3.6f can
					// add tiny error that this rounding hides.
					double speed = (Double) v * 3.6f;
					float kmph = Math.round(speed * 10);
					result = (kmph / 10f) + "";
					break;
				// 英制
				case 2:
					// For example, 10 m/s gives 10 × 3600 / 1609.344 ≈ 22.37 mph, then
					// round(223.7) = 224, printed as "22.4".
					double mph = (Double) v * 3600 / 1609.344f;
					float mphFloat = Math.round(mph * 10);
					result = (mphFloat / 10f) + "";
					break;
				// 米每秒
				case 3:
					float tenths = Math.round(((Double) v * 10));
					result = (tenths / 10f) + "";
					break;
				// 节
				case 4:
					double speedMetersPerSecond = (Double) v;
					// For example, 10 m/s gives 19.438 knots, then round(194.38) = 194, printed as
					// "19.4".
					float knot = Math.round((speedMetersPerSecond * 3600 / 1852.0) * 10);// 1海里=1.852公里 转换公式 V(节)= V(米/秒)*3600/1852
					result = (knot / 10f) + "";
					break;
				// 文字描述
				case 5:
					double kmh = (Double) v;
					kmh = kmh * 3.6f;
					// Rounds km/h to a whole number and maps it to one of eight description
					// strings by the bounds below. For example, 5 m/s gives 18 km/h, which falls
					// in [13, 31) and picks index 2.
					long kmhRounded = Math.round(kmh);
					String[] units_hk_description = Gl.getAppContext().getResources().getStringArray(R.array.units_hk_description);
					String hangkong = "";
					if (kmhRounded < 2) {
						hangkong = units_hk_description[0];
					} else if (kmhRounded >= 2 && kmhRounded < 13) {
						hangkong = units_hk_description[1];
					} else if (kmhRounded >= 13 && kmhRounded < 31) {
						hangkong = units_hk_description[2];
					} else if (kmhRounded >= 31 && kmhRounded < 41) {
						hangkong = units_hk_description[3];
					} else if (kmhRounded >= 41 && kmhRounded < 63) {
						hangkong = units_hk_description[4];
					} else if (kmhRounded >= 63 && kmhRounded < 88) {
						hangkong = units_hk_description[5];
					} else if (kmhRounded >= 88 && kmhRounded < 118) {
						hangkong = units_hk_description[6];
					} else if (kmhRounded >= 118) {
						hangkong = units_hk_description[7];
					}
					result = hangkong;
					break;
				}
			}
		} else if ("unit_pressure".equals(units)) {
			String unit = Gl.getUnits(UnitType.Pressure.name());
			String[] units_pressure_symbol = Gl.getAppContext().getResources().getStringArray(R.array.units_pressure_symbol);
			List<String> tempSymbols = Arrays.asList(units_pressure_symbol);
			if (tempSymbols.contains(unit)) {
				int index = tempSymbols.indexOf(unit);
				switch (index) {
				// 原始数值
				case 0:
					result = v + "";
					break;
				// 除以1.333换算
				case 1:
					// Integer input rounded to a whole number. For example, 1013 / 1.333 ≈ 759.9
					// gives "760", and 1013 / 33.864 ≈ 29.9 gives "30". Index 3 returns the value
					// unchanged, like index 0.
					result = Math.round((Integer) v / 1.333f) + "";
					break;
				// 除以33.864换算
				case 2:
					result = Math.round(((Integer) v) / 33.864f) + "";
					break;
				case 3:
					result = v + "";
					break;
				}

			}
		}
		return result;
	}

	/**
	 * 返回当前温度单位标识：c为摄氏，f为华氏
	 */

	public static String getTempDegree() {
		String unitDegree = Gl.getUnits(LocaleUtil.UnitType.Temperature.name());
		MojiLog.debug("tl", "unitDegree = " + unitDegree);
		String[] tempDegree = Gl.getAppContext().getResources().getStringArray(R.array.units_temperature_symbol);
		List<String> tempDegreeSymbols = Arrays.asList(tempDegree);
		int indexDegree = 0;
		if (tempDegreeSymbols.contains(unitDegree)) {
			indexDegree = tempDegreeSymbols.indexOf(unitDegree);
		}
		// Anything other than the second symbol, including a missing or unknown preference,
		// reports "c".
		return indexDegree == 0 ? "c" : "f";
	}

	/**
	 * 返回当前速度单位标识
	 */
	public static String getSpeed() {
		String unitSpeed = Gl.getUnits(LocaleUtil.UnitType.Speed.name());
		MojiLog.debug("tl", "unitSpeed = " + unitSpeed);
		String[] tempSpeed = Gl.getAppContext().getResources().getStringArray(R.array.units_speed_symbol);
		List<String> tempSpeedSymbols = Arrays.asList(tempSpeed);
		int indexSpeed = 0;
		if (tempSpeedSymbols.contains(unitSpeed)) {
			indexSpeed = tempSpeedSymbols.indexOf(unitSpeed);
		}
		String ret = "ms";
		// An unknown preference leaves the index at 0, which gives "beau". The initial "ms" is
		// kept only for an index above 5.
		switch (indexSpeed) {
		// 风级
		case 0:
			ret = "beau";
			break;
		// 公制
		case 1:
			ret = "kmh";
			break;
		// 英制
		case 2:
			ret = "mph";
			break;
		// 米每秒
		case 3:
			ret = "ms";
			break;
		// 节
		case 4:
			ret = "knot";
			break;
		// 文字描述
		case 5:
			ret = "hk";
			break;
		}
		return ret;
	}

	/**
	 * 风速
	 */

	public static String getWindDescription(final String wind, final double windSpeed) {
		String windTemp = "";
		String unitSpeed = Gl.getUnits(LocaleUtil.UnitType.Speed.name());
		String[] tempSpeed = Gl.getAppContext().getResources().getStringArray(R.array.units_speed_symbol);
		List<String> tempSpeedSymbols = Arrays.asList(tempSpeed);
		if (tempSpeedSymbols.contains(unitSpeed)) {
			int indexSpeed = tempSpeedSymbols.indexOf(unitSpeed);
			switch (indexSpeed) {
			case 0:
				// Empty wind text yields "" rather than a bare unit label.
				windTemp = Util.isEmpty(wind) ? "" : wind + ResProvider.getUnit("unit_speed");
				break;
			default:
				// Appends getUnit's label, which is "" in text-description mode, so only the
				// description shows.
				windTemp = ResProvider.getValueOfUnit("unit_speed", windSpeed) + ResProvider.getUnit("unit_speed");
				break;
			}
		}

		return windTemp;
	}

	/**
	 * 返回描述
	 *
	 */
	public static String getTempDescriptionFromC(final int temp) {

		// Takes a Celsius integer and appends the stored symbol. For example, 25 in Fahrenheit
		// mode gives round(77.0), printed as "77" followed by the symbol. An unknown symbol
		// returns "".
		StringBuilder temperature = new StringBuilder();
		String unitDegree = Gl.getUnits(LocaleUtil.UnitType.Temperature.name());
		String[] tempDegree = Gl.getAppContext().getResources().getStringArray(R.array.units_temperature_symbol);
		List<String> tempDegreeSymbols = Arrays.asList(tempDegree);
		if (tempDegreeSymbols.contains(unitDegree)) {
			int indexDegree = tempDegreeSymbols.indexOf(unitDegree);
			switch (indexDegree) {
			// 摄氏
			case 0:
				temperature.append(temp).append(unitDegree);
				break;
			// 华氏
			case 1:
				temperature.append(Math.round(temp * 1.8f + 32)).append(unitDegree);
				break;
			}
		}
		return temperature.toString();
	}
}
