/*
 * Response type that adds one InnerStation field, is, to the rc status from MojiBaseResp.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.InnerStation;

public class ActivatingHouseStationResp extends MojiBaseResp {
	public InnerStation is;
}
