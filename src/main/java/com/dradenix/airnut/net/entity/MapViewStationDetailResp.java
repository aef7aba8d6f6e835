/*
 * Response carrying a stationId with its latestDetectTime and the int fields followStatus,
 * hardwareType and visibility. It also holds three custom strings, a StationDetailData and a
 * MapViewStationDetail list.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.MapViewStationDetail;
import com.dradenix.airnut.net.data.StationDetailData;

import java.util.List;

public class MapViewStationDetailResp extends MojiBaseResp {
	public long latestDetectTime;
	public int followStatus;
	public StationDetailData data;
	public List<MapViewStationDetail> detail;
	public long stationId;
	public String customLogo;
	public String customName;
	public String customUrl;
	public int hardwareType;
	public int visibility;
}
