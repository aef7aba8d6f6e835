/*
 * Plain holder for one station's settings, nested in StationSettingResp. Unlike the response
 * types, it has no rc and no ok().
 */
package com.dradenix.airnut.net.entity;

public class StationSetting {

	public long id;
	public String mac;
	public String name;
	public int hardwareType;
	public String location;
	public String mcuVersion;
	public int dayCheckTime;
	public int nightCheckTime;
	public int isDetail;
	public int volume;
}
