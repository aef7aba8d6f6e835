/*
 * Response carrying a SearchStation list, sl, and a long lut on top of MojiBaseResp's rc.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.SearchStation;

import java.util.List;

public class SearchStationResp extends MojiBaseResp {
	public List<SearchStation> sl;
	public long lut;
}
