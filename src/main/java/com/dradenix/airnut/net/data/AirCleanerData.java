/*
 * Gson target for one air cleaner record that extends the base response. Its field names match the
 * JSON keys: it has both a numeric id and a string aid, voc is an int, and temp, humidity and pm25
 * are strings.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.net.entity.MojiBaseResp;

public class AirCleanerData extends MojiBaseResp{
	public int id;
	public int offline;
	public String cityid;
	public String lng;
	public String lat;
	public String aid;
	public int lock;
	public String name;
	public String mac;
	public String time;
	public int voc;
	public int power;
	public int speed;
	public String temp;
	public String humidity;
	public String pm25;
}
