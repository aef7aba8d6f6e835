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
		String firstChar = weatherDescribe.substring(0, 1);
		firstChar = firstChar.toUpperCase();
		String lastAlphabet = weatherDescribe.substring(1, weatherDescribe.length());
		weatherDescribe = firstChar + lastAlphabet;
		return weatherDescribe;
	}

	public static String getUnit(String type) {
		String result = "";

		if ("unit_degree".equals(type)) {
			result = Gl.getUnits(LocaleUtil.UnitType.Temperature.name());
		} else if ("unit_distance".equals(type)) {
			result = Gl.getUnits(LocaleUtil.UnitType.Length.name());
		} else if ("unit_speed".equals(type)) {
			result = Gl.getUnits(LocaleUtil.UnitType.Speed.name());

			// Index 0 (wind level) shows the level label, and index 5 (text description) shows no
			// unit because the description is already words.
			String[] temp = Gl.getAppContext().getResources().getStringArray(R.array.units_speed_symbol);
			List<String> tempSymbols = Arrays.asList(temp);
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

		// Starts at 1, so the UnitType constant with ordinal 0 is never given a default here. Each
		// unit that is missing or empty gets the first symbol of its array.
		for (int i = 1; i < UnitType.values().length; i++) {
			String value = Gl.getUnits(UnitType.values()[i].name());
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
		// Runs every call so the stored unit is filled before it is looked up. A unit not found in
		// its array, or an index with no case, returns "".
		initPrefrence();
		String temp = "";
		if ("unit_degree".equals(units)) {
			String unit = Gl.getUnits(UnitType.Temperature.name());
			String[] units_temperature_symbol = Gl.getAppContext().getResources().getStringArray(R.array.units_temperature_symbol);
			List<String> tempSymbols = Arrays.asList(units_temperature_symbol);
			if (tempSymbols.contains(unit)) {
				int index = tempSymbols.indexOf(unit);
				switch (index) {
				// 摄氏
				case 0:
					temp = v + "";
					break;
				// 华氏
				case 1:
					// v must be an Integer here; 25 gives 77.
					temp = (Math.round((Integer) v * 1.8f + 32)) + "";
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
					// v must be an Integer. 1500 gives "1.5" for index 0 and about 0.932 for index
					// 1.
					temp = (Integer) v / 1000f + "";
					break;
				// 英制
				case 1:
					temp = (Integer) v / 1609.344f + "";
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
					// Speed input must be a Double, or the cast throws. Levels run 0–17 from the
					// listed bounds. For example, 5.0 gives level 3, and 56.1 or more gives 17.
					double temp1 = (Double) v;
					int windLevel = 0;
					if (temp1 < 0.3f) {
						windLevel = 0;
					} else if (temp1 >= 0.3f && temp1 < 1.6f) {
						windLevel = 1;
					} else if (temp1 >= 1.6f && temp1 < 3.4f) {
						windLevel = 2;
					} else if (temp1 >= 3.4f && temp1 < 5.5) {
						windLevel = 3;
					} else if (temp1 >= 5.5 && temp1 < 8) {
						windLevel = 4;
					} else if (temp1 >= 8 && temp1 < 10.8f) {
						windLevel = 5;
					} else if (temp1 >= 10.8f && temp1 < 13.9f) {
						windLevel = 6;
					} else if (temp1 >= 13.9f && temp1 < 17.2f) {
						windLevel = 7;

					} else if (temp1 >= 17.2f && temp1 < 20.8f) {
						windLevel = 8;
					} else if (temp1 >= 20.8f && temp1 < 24.5) {
						windLevel = 9;
					} else if (temp1 >= 24.5 && temp1 < 28.5) {
						windLevel = 10;
					} else if (temp1 >= 28.5 && temp1 < 32.7f) {
						windLevel = 11;
					} else if (temp1 >= 32.7f && temp1 < 37.0) {
						windLevel = 12;
					} else if (temp1 >= 37.0 && temp1 < 41.5) {
						windLevel = 13;
					} else if (temp1 >= 41.5 && temp1 < 46.2f) {
						windLevel = 14;
					} else if (temp1 >= 46.2f && temp1 < 51.0) {
						windLevel = 15;
					} else if (temp1 >= 51.0 && temp1 < 56.1f) {
						windLevel = 16;
					} else if (temp1 >= 56.1f) {
						windLevel = 17;
					}
					temp = windLevel + "";
					break;
				// 公制
				case 1:
					// Rounded to one decimal via ×10, round, ÷10. For example, 10 gives 36.0.
					double speed = (Double) v * 3.6f;
					float kmph = Math.round(speed * 10);
					temp = (kmph / 10f) + "";
					break;
				// 英制
				case 2:
					// For example, 10 gives 22.4.
					double mph = (Double) v * 3600 / 1609.344f;
					float mphFloat = Math.round(mph * 10);
					temp = (mphFloat / 10f) + "";
					break;
				// 米每秒
				case 3:
					float v3 = Math.round(((Double) v * 10));
					temp = (v3 / 10f) + "";
					break;
				// 节
				case 4:
					// For example, 10 gives 19.4.
					double speed4 = (Double) v;
					float knot = Math.round((speed4 * 3600 / 1852.0) * 10);// 1海里=1.852公里 转换公式 V(节)= V(米/秒)*3600/1852
					temp = (knot / 10f) + "";
					break;
				// 文字描述
				case 5:
					double speed5 = (Double) v;
					speed5 = speed5 * 3.6f;
					// Buckets use km/h rounded to a whole number, and the description array needs
					// at least 8 entries. For example, 5 gives 18, which is index 2.
					long speed5s = Math.round(speed5);
					String[] units_hk_description = Gl.getAppContext().getResources().getStringArray(R.array.units_hk_description);
					String hangkong = "";
					if (speed5s < 2) {
						hangkong = units_hk_description[0];
					} else if (speed5s >= 2 && speed5s < 13) {
						hangkong = units_hk_description[1];
					} else if (speed5s >= 13 && speed5s < 31) {
						hangkong = units_hk_description[2];
					} else if (speed5s >= 31 && speed5s < 41) {
						hangkong = units_hk_description[3];
					} else if (speed5s >= 41 && speed5s < 63) {
						hangkong = units_hk_description[4];
					} else if (speed5s >= 63 && speed5s < 88) {
						hangkong = units_hk_description[5];
					} else if (speed5s >= 88 && speed5s < 118) {
						hangkong = units_hk_description[6];
					} else if (speed5s >= 118) {
						hangkong = units_hk_description[7];
					}
					temp = hangkong;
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
					temp = v + "";
					break;
				// 除以1.333换算
				case 1:
					// Integer input only, with the result rounded to a whole number. 1013 gives
					// 760 here and 30 in the next case.
					temp = Math.round((Integer) v / 1.333f) + "";
					break;
				// 除以33.864换算
				case 2:
					temp = Math.round(((Integer) v) / 33.864f) + "";
					break;
				case 3:
					temp = v + "";
					break;
				}

			}
		}
		return temp;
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
		// An unknown or missing unit falls back to "c".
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
		// An unknown unit leaves index 0, so the result is "beau". The "ms" default is kept only
		// for an index above 5.
		int indexSpeed = 0;
		if (tempSpeedSymbols.contains(unitSpeed)) {
			indexSpeed = tempSpeedSymbols.indexOf(unitSpeed);
		}
		String ret = "ms";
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
			// In wind-level mode the given wind text is shown as is and windSpeed is ignored. A
			// null or empty text gives "". Other modes convert windSpeed.
			case 0:
				windTemp = Util.isEmpty(wind) ? "" : wind + ResProvider.getUnit("unit_speed");
				break;
			default:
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

		StringBuilder temperature = new StringBuilder();
		String unitDegree = Gl.getUnits(LocaleUtil.UnitType.Temperature.name());
		String[] tempDegree = Gl.getAppContext().getResources().getStringArray(R.array.units_temperature_symbol);
		List<String> tempDegreeSymbols = Arrays.asList(tempDegree);
		// An unknown unit returns an empty string. For Fahrenheit, 25 gives 77 followed by the
		// unit symbol.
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
