/*
 * Response type that adds a StationCard list, sl, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.StationCard;

import java.util.List;

public class StationCardListResp extends MojiBaseResp {

	public List<StationCard> sl;
}
