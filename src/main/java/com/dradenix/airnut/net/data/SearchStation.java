/*
 * A flat record of one station search result: names, address strings, coordinates, flags and a
 * hardware type.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.data.DeviceType;

public class SearchStation {
	public String nn;
	public String pv;
	public String st;
	public String lo;
	public int cid;
	public String stn;
	public String city;
	public int sl;
	public long ts;
	public String si;
	public boolean f;
	public int id;
	public int ft;
	public int sid;
	public String sn;
	public double lng;
	public double lat;
	public String dt;
	public int vis;
	/**
	 * Starts at the unknown device type's int value, so it holds a defined type even when nothing
	 * assigns it.
	 */
	public int hardwareType = DeviceType.AIRNUT_UNKNOW.getValue();// 硬件类型
}
