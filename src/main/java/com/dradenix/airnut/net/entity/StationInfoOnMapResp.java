/*
 * Response type that adds a StationInfoOnMap list, result, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.StationInfoOnMap;

import java.util.List;

public class StationInfoOnMapResp extends MojiBaseResp {
	public List<StationInfoOnMap> result;
}
