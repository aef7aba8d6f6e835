/*
 * Response type that adds a StationItem list, sl, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.StationItem;

import java.util.List;

public class OwnAndAttendAirnutsResp extends MojiBaseResp {
	public List<StationItem> sl;
}
