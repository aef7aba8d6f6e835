/*
 * Response type that adds one StationDetail field, st, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.StationDetail;

public class StationDetailResp extends MojiBaseResp {

	public StationDetail st;

}
