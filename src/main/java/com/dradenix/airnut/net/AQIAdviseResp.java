/*
 * Gson model of the advice reply. It holds a monitoring point and a list of AQI periods, each with
 * its level, start and end labels and times. Each period also carries a list of advice items with
 * a type, star value, title and text. Field names have to match the JSON keys for Gson to fill
 * them.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.net.entity.MojiBaseResp;

import java.io.Serializable;
import java.util.List;

public class AQIAdviseResp extends MojiBaseResp {

    public Point point;
    public List<AQIData> data;

    public class Point implements Serializable {
        public String pointName;
        public long pubTime;
        public String distance;
    }

    public class AQIData implements Serializable {
        public int aqiLevel;
        public String startName;
        public String startTime;
        public String endName;
        public String endTime;
        public List<AQIAdvise> list;
    }

    public class AQIAdvise implements Serializable {
        public int adviseType;
        public int star;
        public String adviseName;
        public String advise;
    }

}
