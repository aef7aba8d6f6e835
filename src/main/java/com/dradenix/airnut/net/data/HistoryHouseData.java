/*
 * Historical indoor reading with PM2.5, CO2, temperature, formaldehyde and humidity items, ordered
 * by its dt timestamp string.
 */
package com.dradenix.airnut.net.data;

/**
 * 历史检测数据
 *
 */
public class HistoryHouseData implements Comparable<HistoryHouseData> {
    //结点名称
    public String ln;

    public String desc;
    public String sg;

    public String et;

    //开始时间
    public String bt;
    //时间戳
    public String dt;
    //PM2.5检测值
    public DetectItem pm;
    //CO2检测值
    public DetectItem co2;
    //温度检测值
    public DetectItem tp;
    //甲醛检测值
    public DetectItem hcho;
    //湿度检测值
    public DetectItem hu;

    @Override
    public int compareTo(HistoryHouseData another) {
        if(another==null){
            return 1;
        }
        return this.dt.compareTo(another.dt);
    }
}
