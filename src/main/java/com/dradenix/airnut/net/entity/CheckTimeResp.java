/*
 * Response type that adds one CheckTime field, check_time, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.CheckTime;

public class CheckTimeResp extends MojiBaseResp {
	
	public CheckTime check_time;
	
}
