package com.dradenix.airnut.service;

/**
 * Plain holder with public fields; nothing here checks or defaults them.
 */
public class PushEntity {
    public long stationid;//站点ID
    public String title;//push title内容
    public String alert;//push alert内容
    public int is_ope;
    public String name;
    public int sns;
    public String icon;
    public int flag;
    public int cityid;/*!< 城市ID */
}
