/*
 * Same shape as FollowListResp: a ConcernUser list, su, and a String lut over rc.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.ConcernUser;

import java.util.List;

public class GagListResp extends MojiBaseResp {
	
	public List<ConcernUser> su;

	public String lut;

}
