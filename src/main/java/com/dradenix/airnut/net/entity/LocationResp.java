/*
 * Response type that adds one String field, location, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

public class LocationResp extends MojiBaseResp {
	public String location;
}
