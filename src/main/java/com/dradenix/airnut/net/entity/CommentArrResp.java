/*
 * Response carrying a StationComment list and a ConcernUser list, the int fields cc and sc, and a
 * long lut.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.ConcernUser;
import com.dradenix.airnut.net.data.StationComment;

import java.util.List;

public class CommentArrResp extends MojiBaseResp {
	public List<StationComment> cml;
	public int cc;
	
	public List<ConcernUser> su;
	
	public int sc;
	
	public long lut;
}
