/*
 * Response type that adds a NearStation list, sl, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.NearStation;

import java.util.List;

public class NearStationResp extends MojiBaseResp {
	public List<NearStation> sl;
}
