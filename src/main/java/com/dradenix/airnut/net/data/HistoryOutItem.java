/*
 * Row of text readings with matching level fields, sortable by its dt string.
 */
package com.dradenix.airnut.net.data;

public class HistoryOutItem implements Comparable<HistoryOutItem> {
    public String dt;
    public String ln;
    public String bt;
    public String pm;
    public String tp;
    public String hu;
    public String pr;
    public String sg;
    public String desc;

    public String et;
    public String plv;//pm25等级
    public String tlv; //温度等级
    public String hlv; //湿度等级
    public String prlv; //气压等级

    /**
     * Orders by String.compareTo on dt, and any item outranks a null argument.
     */
    @Override
    public int compareTo(HistoryOutItem historyOutItem) {
        if(null == historyOutItem)
            return 1;
        return dt.compareTo(historyOutItem.dt);
    }
}
