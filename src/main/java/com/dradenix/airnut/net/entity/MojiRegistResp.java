/*
 * Response type that adds one String field, sns_id, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

public class MojiRegistResp extends MojiBaseResp {
	public String sns_id;
}
