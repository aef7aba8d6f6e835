/*
 * Response carrying a RankStation list, sl, and an int ls on top of MojiBaseResp's rc.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.RankStation;

import java.util.List;

public class RankStationResp extends MojiBaseResp {
	public int ls;
	
	public List<RankStation> sl;
}
