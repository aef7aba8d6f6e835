/*
 * Response model for a page of city AQI rankings: a page_cursor string and a list of RankBean
 * entries, each giving a city and province with its value, index and publish time.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.net.entity.MojiBaseResp;

import java.util.List;

public class AqiRank extends MojiBaseResp{

    public String page_cursor;
    public List<RankBean> ranks;


    public static class RankBean {

        public int value;
        public int index;
        public long public_time;
        public String city_name;
        public int is_current;
        public String province_name;
        public int city_id;
    }
}
