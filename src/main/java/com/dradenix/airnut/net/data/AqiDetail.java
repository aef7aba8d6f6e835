/*
 * Response model for AQI detail: current weather conditions, an average AQI, hourly pollutant
 * readings with per-pollutant sub-indices, and day and hour forecast lists.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.net.data.day15hour24.ForecastDayList;
import com.dradenix.airnut.net.data.day15hour24.ForecastHourList;
import com.dradenix.airnut.net.entity.MojiBaseResp;

import java.io.Serializable;
import java.util.List;

public class AqiDetail extends MojiBaseResp {

    public Condition condition;
    public int average_aqi;
    public List<HourListBean> hour_list;

    public ForecastDayList forecast_days;
    public ForecastHourList forecast_hours;

    public static class Condition implements Serializable {
        /**
         * A fixed serialVersionUID keeps previously serialized Condition objects readable after
         * compatible field changes.
         */
        private static final long serialVersionUID = 1L;

        public long updatetime;
        public int icon;
        public String condition_desc;
        public int temperature;
        public int humidity;
        public double wind_speeds;
        public int wind_level;
        public String wind_dir;
        public int pressure;
        public String uvi;
        public String tips;


    }

    /**
     * Unlike Condition, HourListBean is not Serializable, so its instances cannot go through Java
     * serialization.
     */
    public static class HourListBean {

        public int aqi;
        public double co;
        public double no2;
        public double o3;
        public double pm10;
        public double pm25;
        public double so2;
        public String level;
        public long public_time;

        /**
         * Each *_iaqi int is the sub-index that matches the concentration double of the same
         * pollutant above.
         */
        public int co_iaqi;
        public int o3_iaqi;
        public int pm25_iaqi;
        public int no2_iaqi;
        public int so2_iaqi;
        public int pm10_iaqi;
    }
}
