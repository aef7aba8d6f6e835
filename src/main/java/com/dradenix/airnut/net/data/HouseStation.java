/*
 * Indoor station snapshot with PM2.5, CO2, temperature and humidity items. Unlike
 * HistoryHouseData, its dt is a long, and it has no formaldehyde item and no ordering.
 */
package com.dradenix.airnut.net.data;

public class HouseStation {
    public int ln;

    public String wt;
    public String sg;

    //开始时间
    public String bt;
    //时间戳
    public long dt;

    //PM2.5检测值
    public DetectItem pm;
    //CO2检测值
    public DetectItem co2;
    //温度检测值
    public DetectItem tp;
    //湿度检测值
    public DetectItem hu;
}
