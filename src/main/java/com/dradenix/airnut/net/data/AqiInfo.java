/*
 * Serializable AQI snapshot for one city or location: monitoring points, current conditions, a
 * pollutant detail, rank and day and hour forecasts. isLocation and isDay derive flags from
 * client_city_id and the condition's timestamps. ForecastsBean exposes its value and time through
 * IAqiData, so forecast entries can be handed to code that takes that interface.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.activity.aqi.IAqiData;
import com.dradenix.airnut.data.AlertList;
import com.dradenix.airnut.net.entity.MojiBaseResp;

import java.io.Serializable;
import java.util.List;

public class AqiInfo extends MojiBaseResp implements Serializable {
    private static final long serialVersionUID = 1L;

    public int city_id;
    public int client_city_id;
    public String distance;
    public String city_name;

    public double latitude;
    public double longitude;
    public double update_time;

    public AlertList alert;
    public List<PointsBean> points;
    public int code;
    public String msg;

    public int rank;
    public String rank_desc;
    public List<DescsBean> forecast_descs;
    public List<ForecastsBean> day_forecasts;

    public List<ForecastsBean> hour_forecasts;
    public String point_name;

    public Condition condition;
    public DetailBean detail;


    /**
     * True only for the exact value -99. Any other client_city_id, including the default 0 of an
     * unset field, gives false.
     */
    public boolean isLocation() {
        return client_city_id == -99;
    }

    /**
     * condition must be non-null, or this throws NullPointerException. Both bounds are strict: for
     * sunrise 1000 and sunset 2000, an updatetime of 1500 gives true, while 1000 or 2000 gives
     * false. All three values must use the same time unit.
     */
    public boolean isDay() {
        //当前时间比日出时间大，比日落时间小。
        if (this.condition.updatetime < this.condition.sunset && this.condition.updatetime > this.condition.sunrise) {
            return true;
        }
        return false;
    }

    public static class PointsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public int aqi;
        public double co;
        public double no2;
        public double o3;
        public double pm10;
        public double pm25;
        public double so2;
        public int co_iaqi;
        public int o3_iaqi;

        public int no2_iaqi;
        public int so2_iaqi;
        public int pm10_iaqi;
        public int pm25_iaqi;


        public long public_time;
        /**
         * These strings start empty rather than null, but a deserializer that writes an explicit
         * JSON null still leaves null here.
         */
        public String level = "";
        public String name = "";
        public String distance = "";
    }


    /**
     * Separate from AqiDetail.Condition. This one adds sunrise and sunset, which isDay reads, plus
     * high and low temperature.
     */
    public static class Condition implements Serializable {
        private static final long serialVersionUID = 1L;

        public int humidity;
        public long sunrise;
        public long sunset;
        public int icon;
        public double wind_speeds;
        public int wind_level;
        public int pressure;
        public int high_temperature;
        public int low_temperature;
        public String condition_desc = "";
        public String wind_dir = "";
        public String uvi = "";
        public String tips = "";
        public int temperature;
        public long updatetime;

    }

    /**
     * Holds a min/max value range for the forecast_time it belongs to.
     */
    public static class DescsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public int max_value;
        public int min_value;
        public long forecast_time;
    }

    public static class ForecastsBean implements IAqiData,Serializable {
        private static final long serialVersionUID = 1L;

        public int value;
        public String level = "";

        /**
         * getAqi and getTime are the only link between this bean and IAqiData. They return value
         * and forecast_time unchanged.
         */
        @Override
        public int getAqi() {
            return value;
        }

        public long forecast_time;

        @Override
        public long getTime() {
            return forecast_time;
        }
    }

    /**
     * Pollutant concentrations with matching *_iaqi sub-indices, the overall aqi and its publish
     * time.
     */
    public static class DetailBean implements Serializable{
        private static final long serialVersionUID = 1L;

        public int so2_iaqi;
        public double co;
        public double no2;
        public double o3;
        public double pm10;
        public int aqi;
        public int pm25_iaqi;
        public String primary = "";
        public double pm25;
        public double so2;
        public int co_iaqi;
        public int no2_iaqi;
        public int o3_iaqi;
        public long public_time;
        public int pm10_iaqi;
        public String level = "";
    }

}
