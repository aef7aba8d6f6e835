/*
 * Response type that wraps one StationSetting, stationSet, along with MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

public class StationSettingResp extends MojiBaseResp {

	public StationSetting stationSet;

}
