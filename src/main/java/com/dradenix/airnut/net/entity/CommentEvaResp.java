/*
 * Response type that adds one StationComment field, cm, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.StationComment;

public class CommentEvaResp extends MojiBaseResp {
	public StationComment cm;
}
