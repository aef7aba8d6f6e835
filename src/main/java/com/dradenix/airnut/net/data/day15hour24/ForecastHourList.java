/*
 * A Gson-mapped hourly forecast: an update time plus a list of hours with condition, temperature,
 * feel, humidity, pressure, wind, UV index and AQI. The no-arg constructors let field initializers
 * stand when the JSON omits a key. toString shows fields only when MojiLog reports debug mode.
 */
package com.dradenix.airnut.net.data.day15hour24;

import com.google.gson.annotations.SerializedName;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForecastHourList implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("updatetime")
	public long mUpdatetime;
	/**
	 * Starts empty, so a reply without this key gives an empty list rather than null.
	 */
	@SerializedName("forecast_hour_list")
	public List<ForecastHour> mForecastHour = new ArrayList<ForecastHour>();

	/**
	 * Static nested class, so it can be created without a ForecastHourList and its field defaults apply.
	 */
	public static class ForecastHour implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Defaults to "na" when the key is absent, as mWindLevel, mWindDir and mUvi do.
		 */
		@SerializedName("condition")
		public String mCondition = "na";

		@SerializedName("icon")
		public int mIcon;

		@SerializedName("temperature")
		public int mTemperature;

		@SerializedName("real_feel")
		public int mRealFeel;

		@SerializedName("humidity")
		public int mHumidity;

		@SerializedName("pressure")
		public int mPressure;

		@SerializedName("wind_level")
		public String mWindLevel = "na";

		@SerializedName("wind_dir")
		public String mWindDir = "na";

		@SerializedName("uvi")
		public String mUvi = "na";

		@SerializedName("predict_time")
		public long mPredictTime;

		/**
		 * Has no initializer, so it stays null when the key is absent, as do mWindDesc and
		 * mHumidityDesc.
		 */
		@SerializedName("aqi_des")
		public String mAqiDescription;

		@SerializedName("aqi_level")
		public int mAqiLevel;

		@SerializedName("aqi_value")
		public int mAqiValue;

		@SerializedName("wind_desc")
		public String mWindDesc;

		@SerializedName("humidity_desc")
		public String mHumidityDesc;

		@SerializedName("wind_speed")
		public int mWindSpeed;

		@Override
		public String toString() {
			if (MojiLog.isDebug()) {
				// The nullable description fields print without quotes, so a missing value shows
				// as the bare word null.
				return "ForecastHour{" +
						"mIcon=" + mIcon +
						", mCondition='" + mCondition + '\'' +
						", mTemperature=" + mTemperature +
						", mRealFeel=" + mRealFeel +
						", mHumidity=" + mHumidity +
						", mPressure=" + mPressure +
						", mWindLevel='" + mWindLevel + '\'' +
						", mWindDir='" + mWindDir + '\'' +
						", mUvi='" + mUvi + '\'' +
						", mPredictTime=" + mPredictTime +
						", mAqiDescription=" + mAqiDescription +
						", mAqiLevel=" + mAqiLevel +
						", mAqiValue=" + mAqiValue +
						", mWindDesc=" + mWindDesc +
						", mHumidityDesc=" + mHumidityDesc +
						'}';
			} else {
				return super.toString();
			}
		}
	}

	@Override
	public String toString() {
		if (MojiLog.isDebug()) {
			return "ForecastHourList{" +
					"mUpdatetime=" + mUpdatetime +
					", mForecastHour=" + mForecastHour +
					'}';
		} else {
			return super.toString();
		}
	}
}
