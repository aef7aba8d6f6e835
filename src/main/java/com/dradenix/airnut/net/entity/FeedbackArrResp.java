/*
 * Response carrying a Feedback list and a String page_cursor on top of MojiBaseResp's rc.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.Feedback;

import java.util.List;

public class FeedbackArrResp extends MojiBaseResp {
	
	public String page_cursor;
	
	public List<Feedback> list;

}
