/*
 * Response model for map AQI data, nested three levels deep: each DatasBean has a date, each
 * InfosBean a publish time, and each ListBean is one monitoring point with coordinates, AQI, level
 * and per-pollutant sub-indices.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.net.entity.MojiBaseResp;

import java.util.List;

public class AqiMapData extends MojiBaseResp {

    public List<DatasBean> datas;

    public static class DatasBean {

        public long date;
        public List<InfosBean> infos;

        public static class InfosBean {

            public long public_time;
            public List<ListBean> list;

            public static class ListBean {

                public int point_id;
                public int aqi;
                public String level;
                public String name;
                public double longitude;
                public double latitude;
                public int pm25_iaqi;
                public int pm10_iaqi;
                public int co_iaqi;
                public int no2_iaqi;
                public int o3_iaqi;
                public String dis;
                public int so2_iaqi;
                /**
                 * public_time appears on both InfosBean and ListBean, so each point carries its
                 * own time.
                 */
                public long public_time;
            }
        }
    }
}
