/*
 * A serializable indoor reading set: detect items for pm, co2, temperature and humidity, their int
 * forms, last update time and status strings.
 */
package com.dradenix.airnut.net.data;

import java.io.Serializable;

public class StationMainForHouse implements Serializable {
	public DetectItem pm; // 室内pm25
	public DetectItem co2; // 室内co2
	public int pr;
	public DetectItem tp; // 室内温度
	public DetectItem hu; // 室内湿度
	/**
	 * co2int
	 */
	public int co2Int;
	/**
	 * pmInt
	 */
	public int pmInt;
	public long dt; // 最后一次更新数据的时间
	public int ln; // 在不在线
	public int huInt;
	public int tpInt;
	public String lv;

	public String bt; //电池状态
	public String sg;
	public String wt;
}
