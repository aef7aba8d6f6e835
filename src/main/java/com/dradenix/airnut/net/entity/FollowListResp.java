/*
 * Response carrying a ConcernUser list, su, and a String lut on top of MojiBaseResp's rc.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.ConcernUser;

import java.util.List;

public class FollowListResp extends MojiBaseResp {
	
	public List<ConcernUser> su;

	public String lut;

}
