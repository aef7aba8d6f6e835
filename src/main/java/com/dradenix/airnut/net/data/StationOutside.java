/*
 * A serializable outdoor reading set: detect items, int values, and level strings for PM2.5,
 * humidity, temperature and pressure, with status, battery and update time.
 */
package com.dradenix.airnut.net.data;

import java.io.Serializable;

public class StationOutside implements Serializable {
	public DetectItem pm;
	public DetectItem co2;
	public DetectItem tp;
	public DetectItem hu;
	public int co2Int;
	public String plv; // PM2.5 等级
	public String hlv; // 湿度等级
	public String tlv; // 温度等级
	/**
	 * Pressure is held both as this string and as the int prInt.
	 */
	public String pr; //气压
	public String prlv; //气压等级
	public int prInt; //气压
	public String sg; //状态
	public String bt; //电池状态
	public String wt;
	public int pmInt;
	public int tpInt;
	public int huInt;
	public long dt;// 最后一次更新数据的时间
	public int ln;
	public String lv;
}
