/*
 * Response carrying a list of Event entries and a String lut on top of MojiBaseResp's rc.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.Event;

import java.util.List;

public class EventListResp extends MojiBaseResp {
	
	public String lut;
	
	public List<Event> el;

}
