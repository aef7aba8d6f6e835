/*
 * Response type that adds one StationCard field, d, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.StationCard;

public class StationCardResp extends MojiBaseResp {
	public StationCard d;
}
