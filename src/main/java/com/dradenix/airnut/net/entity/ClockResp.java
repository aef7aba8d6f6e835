/*
 * Response type that adds a list of Alarm entries, al, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.Alarm;

import java.util.List;

public class ClockResp extends MojiBaseResp {
	
	public List<Alarm> al;
	
}
