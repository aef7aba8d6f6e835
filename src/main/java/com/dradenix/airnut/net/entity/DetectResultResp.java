/*
 * Response type that adds one DetectResult field, result, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.DetectResult;

public class DetectResultResp extends MojiBaseResp {
	public DetectResult result;
}
