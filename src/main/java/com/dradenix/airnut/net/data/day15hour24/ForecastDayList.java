/*
 * A Gson-mapped daily forecast: an update time plus a list of days. Each day holds icons,
 * conditions, temperatures, wind, sun times, lunar date and AQI. SerializedName ties each JSON key
 * to its field. Both classes have no-arg constructors, so a key missing from the JSON leaves the
 * field's initializer in place. String fields therefore start as empty text and the list starts
 * empty. Each toString prints every field only when MojiLog reports debug mode; otherwise it
 * returns Object's class-and-hash form.
 */
package com.dradenix.airnut.net.data.day15hour24;

import com.google.gson.annotations.SerializedName;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForecastDayList implements Serializable {
	/**
	 * An explicit id keeps serialized forms readable across compatible class changes, instead of
	 * relying on a computed id that shifts with any edit.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("updatetime")
	public long mUpdatetime;

	/**
	 * Starts empty, so a reply without this key gives an empty list rather than null; an explicit
	 * JSON null still sets null.
	 */
	@SerializedName("forecast_day_list")
	public List<ForecastDay> mForecastDay = new ArrayList<ForecastDay>();

	/**
	 * Static nested class, so each ForecastDay has a no-arg constructor and holds no reference to
	 * its ForecastDayList.
	 */
	public static class ForecastDay implements Serializable {
		private static final long serialVersionUID = 1L;

		@SerializedName("icon_day")
		public int mIconDay;
		@SerializedName("icon_night")
		public int mIconNight;

		/**
		 * These empty-string defaults remain whenever the JSON omits the key, so reading them
		 * never meets null in that case.
		 */
		@SerializedName("condition_day")
		public String mConditionDay = "";
		@SerializedName("condition_night")
		public String mConditionNight = "";

		@SerializedName("temperature_high")
		public int mTemperatureHigh;
		@SerializedName("temperature_low")
		public int mTemperatureLow;

		@SerializedName("wind_level_day")
		public String mWindLevelDay = "";
		@SerializedName("wind_level_night")
		public String mWindLevelNight = "";

		@SerializedName("wind_dir_day")
		public String mWindDirDay = "";
		@SerializedName("wind_dir_night")
		public String mWindDirNight = "";

		@SerializedName("sunrise")
		public long mSunRise;
		@SerializedName("sunset")
		public long mSunSet;

		/**
		 * The key is the literal predict_data, as lunar_data is below; the field names can change
		 * freely, but these strings must match the JSON.
		 */
		@SerializedName("predict_data")
		public long mPredictDate;

		@SerializedName("wind_speed_day")
		public int mWindSpeedDay;
		@SerializedName("wind_speed_night")
		public int mWindSpeedNight;

		@SerializedName("wind_level_desc")
		public String mWindLevelDesc = "";
		@SerializedName("wind_dir_desc")
		public String mWindDirDesc = "";

		/**
		 * Double values under keys ending in s, separate from the int wind speeds above.
		 */
		@SerializedName("wind_speed_days")
		public double mWindSpeedDays;
		@SerializedName("wind_speed_nights")
		public double mWindSpeedNights;

		@SerializedName("lunar_data")
		public String mLunarDate = "";// 农历日期
		@SerializedName("aqi_description")
		public String mAqiDescription = "";

		@SerializedName("aqi_level")
		public int mAqiLevel;
		@SerializedName("aqi_value")
		public int mAqiValue;
		@SerializedName("aqi_brief_desc")
		public String mAqiBriefDescription = "";

		/**
		 * Debug mode lists every field and wraps strings in quotes. Other modes return Object's
		 * default text, so field values never appear there.
		 */
		@Override
		public String toString() {
			if (MojiLog.isDebug()) {
				return "ForecastDay{" +
						"mIconDay=" + mIconDay +
						", mIconNight=" + mIconNight +
						", mConditionDay='" + mConditionDay + '\'' +
						", mConditionNight='" + mConditionNight + '\'' +
						", mTemperatureHigh=" + mTemperatureHigh +
						", mTemperatureLow=" + mTemperatureLow +
						", mWindLevelDay='" + mWindLevelDay + '\'' +
						", mWindLevelNight='" + mWindLevelNight + '\'' +
						", mWindDirDay='" + mWindDirDay + '\'' +
						", mWindDirNight='" + mWindDirNight + '\'' +
						", mSunRise=" + mSunRise +
						", mSunSet=" + mSunSet +
						", mPredictDate=" + mPredictDate +
						", mWindSpeedDay=" + mWindSpeedDay +
						", mWindSpeedNight=" + mWindSpeedNight +
						", mWindLevelDesc='" + mWindLevelDesc + '\'' +
						", mWindDirDesc='" + mWindDirDesc + '\'' +
						", mWindSpeedDays=" + mWindSpeedDays +
						", mWindSpeedNights=" + mWindSpeedNights +
						", mLunarDate='" + mLunarDate + '\'' +
						", mAqiDescription='" + mAqiDescription + '\'' +
						", mAqiLevel=" + mAqiLevel +
						", mAqiValue=" + mAqiValue +
						", mAqiBriefDescription='" + mAqiBriefDescription + '\'' +
						'}';

			} else {
				return super.toString();
			}
		}
	}

	/**
	 * Joining mForecastDay calls the list's toString, which calls each ForecastDay.toString, so
	 * the same debug check governs the nested output.
	 */
	@Override
	public String toString() {
		if (MojiLog.isDebug()) {
			return "ForecastDayList{" +
					"mUpdatetime=" + mUpdatetime +
					", mForecastDay=" + mForecastDay +
					'}';
		} else {
			return super.toString();
		}
	}
}
